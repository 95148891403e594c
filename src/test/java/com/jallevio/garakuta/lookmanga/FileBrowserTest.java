/*
 * Drives the file list fragment over a temporary storage folder: which entries it lists and in
 * what order, how row taps, the back key and the home item move between folders, and what the
 * breadcrumb row reads. It also checks that the folder and scroll position come back after the
 * activity is rebuilt. Refused storage permissions must produce toasts and an empty list until
 * read access is granted. The helpers read state straight from the fragment's entries list and
 * breadcrumbs view.
 */
package com.jallevio.garakuta.lookmanga;

import static com.jallevio.garakuta.lookmanga.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.FileEntry;
import app.ui.FileListFragment;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    /**
     * Uses each entry's sortName, so the result is the fragment's own order of entries, not what
     * is drawn on screen.
     */
    private static List<String> rows(FileListFragment list) {
        List<String> names = new ArrayList<>();
        for (FileEntry entry : list.entries) {
            names.add(entry.sortName);
        }
        return names;
    }

    /**
     * Joins the texts of the breadcrumb row's children with nothing between them, so the root
     * alone reads "/" and one folder deep reads "/>Manga".
     */
    private static String crumbs(FileListFragment list) {
        LinearLayout row = (LinearLayout) list.breadcrumbs.getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void listsFoldersThenTheBooksItOpensInNameOrder() throws Exception {
        File dir = storage();
        File manga = new File(dir, "Manga");
        manga.mkdir();
        zip(manga, "one.zip", "1.png");
        text(manga, "two.txt", "2", "UTF-8");
        new File(dir, "Art").mkdir();
        for (String name : new String[] { "b.zip", "a.rar", "c.pdf", "d.epub", "E.TXT", "f.jpg", "readme" }) {
            text(dir, name, "x", "UTF-8");
        }
        ActivityMain main = startMain().get();
        FileListFragment list = fileList(main);

        // Folders come first, then only the book files; f.jpg and readme are left out. Uppercase
        // sorts before lowercase, so E.TXT precedes a.rar.
        assertEquals("[Art, Manga, E.TXT, a.rar, b.zip, c.pdf, d.epub]", rows(list).toString());
        // Index 1 is the Manga folder, since Art sorts ahead of it among the folders.
        assertEquals(2, list.entries.get(1).modified);

        tapRow(list.fileList, "Manga");
        // Inside a subfolder a ".." row comes first, ahead of the folder's files.
        assertEquals("[.., one.zip, two.txt]", rows(list).toString());
        assertEquals("/>Manga", crumbs(list));
    }

    @Test
    public void goesIntoAFolderAndUpByTheParentRowTheBackKeyAndHome() throws Exception {
        File dir = storage();
        new File(dir, "Manga/Vol1").mkdirs();
        ActivityMain main = startMain().get();
        FileListFragment list = fileList(main);

        tapRow(list.fileList, "Manga");
        tapRow(list.fileList, "Vol1");
        assertEquals(new File(dir, "Manga/Vol1").getAbsolutePath(), list.currentDirectory);
        assertEquals("/>Manga>Vol1", crumbs(list));

        tapRow(list.fileList, "..");
        assertEquals("/>Manga", crumbs(list));
        // From Manga, back goes up one level to the storage root, which lists only Manga.
        back(main);
        assertEquals(dir.getAbsolutePath(), list.currentDirectory);
        assertEquals("[Manga]", rows(list).toString());

        tapRow(list.fileList, "Manga");
        // The home item jumps straight to the storage root from any depth, leaving only the root
        // crumb.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        idle();
        assertEquals(dir.getAbsolutePath(), list.currentDirectory);
        assertEquals("/", crumbs(list));

        // At the top the back key is left to the system.
        back(main);
        assertEquals(dir.getAbsolutePath(), list.currentDirectory);
    }

    @Test
    public void theLastFolderAndScrollPositionComeBack() throws Exception {
        File dir = storage();
        for (int i = 0; i < 30; i++) {
            // Thirty books make the list taller than the screen; the two-digit pattern gives
            // book00 to book29, which also sort in number order.
            zip(dir, String.format("book%02d.zip", i), "1.png");
        }
        new File(dir, "Old/New").mkdirs();
        ActivityController<ActivityMain> controller = startMain();
        ActivityMain main = controller.get();
        FileListFragment list = fileList(main);
        tapRow(list.fileList, "Old");
        // The activity is torn down fully, so the folder seen next must come from what the app
        // stored, not from the old instance.
        controller.pause().stop().destroy();

        main = startMain().get();
        list = fileList(main);
        assertEquals(new File(dir, "Old").getAbsolutePath(), list.currentDirectory);
        back(main);
        assertEquals(dir.getAbsolutePath(), list.currentDirectory);

        // Scrolled down, a book is opened; back on the shelf the list is where it was.
        list.layoutManager.scrollToPositionWithOffset(12, 0);
        idle();
        // Row 15 lies beyond the first screen; tapRow lays the list out again to find it, and
        // tapping it opens the book.
        tapRow(list.fileList, "book15.zip");
        back(main);
        // The fragment is looked up again after returning from the viewer rather than reusing the
        // earlier reference.
        list = fileList(main);
        idle();
        assertEquals(12, list.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void asksForStorageAndExplainsARefusal() throws Exception {
        File dir = storage();
        text(dir, "a.txt", "x", "UTF-8");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Overrides the grant that storage() made, so the start below must ask for both
        // permissions.
        app.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityMain main = startMain().get();
        FileListFragment list = fileList(main);
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        assertTrue(list.entries.isEmpty());

        // With both refused, the toast joins the read and write messages with a newline and
        // nothing is listed.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        idle();
        assertEquals(main.getString(R.string.message_not_permit_read_storage) + "\n"
                + main.getString(R.string.message_not_permit_write_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(list.entries.isEmpty());

        // Only read access is needed to list the folder.
        list.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
        idle();
        // Called on the fragment directly with mixed results, the toast now names only the refused
        // write access.
        assertEquals(main.getString(R.string.message_not_permit_write_storage), ShadowToast.getTextOfLatestToast());
        assertEquals("[a.txt]", rows(list).toString());
    }
}
