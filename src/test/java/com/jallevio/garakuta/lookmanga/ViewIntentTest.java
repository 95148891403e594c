/*
 * Covers ActivityMain started by another app with ACTION_VIEW. A readable ZIP opens straight in
 * the viewer, and back finishes the activity. A URI that no provider serves shows the cant-open
 * dialog, whose OK finishes the activity. A file the activity may not yet read makes it ask for
 * both storage permissions and finish with a toast when they are refused. view builds the activity
 * from such an intent and idles once so the opening work has run.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.dialog.OkDialog;
import app.ui.PageCallback.PageType;

@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {

    private static ActivityMain view(Uri uri) {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Fixture.idle();
        return main;
    }

    @Test
    public void zipFromAnotherAppOpensInViewerAndBackClosesActivity() throws Exception {
        File zip = Fixture.zip(Fixture.storage(), "shared.zip", "a.png", "b.png");
        ActivityController<ActivityMain> controller =
                Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip))).setup();
        Fixture.idle();
        ActivityMain main = controller.get();
        assertEquals(PageType.IMAGE_VIEWER, main.currentPage);
        assertEquals(zip.getAbsolutePath(), main.imageViewer.filePath);
        // Two image entries give two pages.
        assertEquals(2, main.imageViewer.pageAdapter.getCount());
        // the page read stays when the activity comes back, e.g. after the screen was off
        main.imageViewer.pager.setCurrentItem(0, false);
        Fixture.idle();
        // A full pause-to-resume cycle on the same instance; the position must survive it rather
        // than be reset to the book's opening page.
        controller.pause().stop().restart().start().resume();
        Fixture.idle();
        assertEquals(0, main.imageViewer.pager.getCurrentItem());
        // the history and favorites tabs show size as the date and modified as the byte count
        assertEquals(zip.lastModified(), main.readHistory.get(0).size);
        assertEquals(zip.length(), main.readHistory.get(0).modified);

        // When the book came from an intent, back from the viewer finishes the activity instead of
        // returning to the file list.
        assertTrue(Fixture.back(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void uriWithNoFileShowsErrorAndOkClosesActivity() throws Exception {
        Fixture.storage();
        // No content provider answers this authority, so opening the URI fails.
        ActivityMain main = view(Uri.parse("content://nobody.answers/book.zip"));
        AlertDialog dialog = (AlertDialog) ((OkDialog) main.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        assertEquals(main.getString(R.string.message_error_cant_open),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The error dialog alone does not close the activity; only its OK does.
        assertFalse(main.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedAndRefusalClosesWithMessage() throws Exception {
        // This test never calls Fixture.storage(), and the activity asks for permission before
        // reading the file.
        File zip = Fixture.zip(Files.createTempDirectory("shared").toFile(), "shared.zip", "a.png");
        ActivityMain main = view(Uri.fromFile(zip));
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The answer below goes back under this same code.
        assertEquals(1001, request.requestCode);
        String[] asked = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        assertArrayEquals(asked, request.requestedPermissions);

        main.onRequestPermissionsResult(1001, asked,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        Fixture.idle();
        // One line per refused permission, read first, joined by a newline.
        assertEquals(main.getString(R.string.message_not_permit_read_storage) + "\n"
                + main.getString(R.string.message_not_permit_write_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }
}
