/*
 * Robolectric tests of bookmarks. Each test opens a generated zip book from the file list and adds
 * bookmarks through the viewer dialog or performAction. They then check the toast, the bookmark
 * list screen, deletion in edit mode, back navigation and the stored list read back from disk.
 * openBook and stored hold the shared steps, and Fixture supplies the activity, files and UI
 * helpers.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.model.EntryListStore;
import app.model.PersistentObject;
import app.ui.PageCallback;
import app.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Waits 1000 ms after the tap so that the book is open in the viewer before the test
     * continues.
     */
    private ActivityMain openBook(File book) throws Exception {
        ActivityMain main = Fixture.startMain().get();
        Fixture.tapRow(Fixture.fileList(main).fileList, book.getName());
        Fixture.idleFor(1000);
        return main;
    }

    private static EntryListStore stored(ActivityMain main, File book) {
        // The store is loaded again from bookmark/<uniqueName>.db in the files folder, so the
        // assertions see what was saved and not only what the list shows.
        String path = new File(main.getFilesDir(), "bookmark/" + FileUtils.uniqueName(book) + ".db").getPath();
        return (EntryListStore) PersistentObject.load(main, EntryListStore.class, path);
    }

    @Test
    public void addedBookmarksAreListedTappedEditedAndDeleted() throws Exception {
        // Four png entries make a four-page book with pages 0 to 3.
        File book = Fixture.zip(Fixture.storage(), "book.zip", "0.png", "1.png", "2.png", "3.png");
        ActivityMain main = openBook(book);

        // Right to left: page 2 sits at pager position 1.
        main.imageViewer.pager.setCurrentItem(1, false);
        Fixture.idle();
        Fixture.tapViewerMenu(main, R.id.button_add_bookmark);
        AlertDialog add = Fixture.latestDialog();
        ((EditText) add.findViewById(R.id.editText)).setText("two");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        assertEquals(main.getString(R.string.message_add_bookmark), ShadowToast.getTextOfLatestToast());
        main.imageViewer.pager.setCurrentItem(3, false);
        Fixture.idle();
        // Position 3 of four right-to-left pages is page 4 - 1 - 3 = 0, so both bookmarks land on
        // page 0, and a second bookmark on the same page is accepted.
        main.performAction(PageCallback.PageAction.ADD_BOOKMARK, "zero", null);
        main.performAction(PageCallback.PageAction.ADD_BOOKMARK, "again", null);

        Fixture.tapViewerMenu(main, R.id.button_open_bookmark);
        // Rows read "P<page> : <title>", and tapping one returns to the viewer at that page.
        Fixture.tapRow(main.bookmarkFragment.recyclerView, "P2 : two");
        Fixture.idleFor(500);
        assertEquals(PageCallback.PageType.IMAGE_VIEWER, main.currentPage);
        assertEquals(2, Fixture.pageShown(main));

        // Edit mode: nothing selected, then the two page-0 rows selected and deleted.
        main.performAction(PageCallback.PageAction.OPEN_BOOKMARK, null, null);
        Fixture.idle();
        // Deleting in edit mode with nothing selected shows a notice instead of deleting, and the
        // next steps dismiss it.
        Fixture.choose(main, R.id.menu_edit);
        Fixture.choose(main, R.id.menu_delete);
        assertEquals(main.getString(R.string.message_not_selected_favorite), Fixture.message(Fixture.latestDialog()));
        Fixture.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        // In edit mode a tap selects a row instead of opening it, so the screen stays BOOKMARK.
        Fixture.tapRow(main.bookmarkFragment.recyclerView, "P0 : zero");
        Fixture.tapRow(main.bookmarkFragment.recyclerView, "P0 : again");
        assertEquals(PageCallback.PageType.BOOKMARK, main.currentPage);
        Fixture.choose(main, R.id.menu_delete);
        assertEquals(main.getString(R.string.message_question_delete_favorite), Fixture.message(Fixture.latestDialog()));
        Fixture.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        // After confirming, one row remains on screen and on disk: page 2's bookmark, whose
        // sortIndex holds its page number.
        assertEquals(1, main.bookmarkFragment.recyclerView.getAdapter().getItemCount());
        assertEquals(1, stored(main, book).size());
        assertEquals("two", stored(main, book).get(0).title);
        assertEquals(2, stored(main, book).get(0).sortIndex);

        // Back leaves edit mode, then returns to the viewer.
        Fixture.back(main);
        // The first back press only leaves edit mode; the second leaves the list.
        assertFalse(main.bookmarkFragment.editMode);
        assertEquals(PageCallback.PageType.BOOKMARK, main.currentPage);
        Fixture.back(main);
        assertEquals(PageCallback.PageType.IMAGE_VIEWER, main.currentPage);
    }

    @Test
    public void anEmptyListSaysSoAndThe33rdBookmarkIsRefused() throws Exception {
        File book = Fixture.zip(Fixture.storage(), "book.zip", "0.png", "1.png");
        ActivityMain main = openBook(book);
        main.performAction(PageCallback.PageAction.OPEN_BOOKMARK, null, null);
        Fixture.idle();
        // With no bookmarks, the list shows the message view with the no-bookmark text.
        assertEquals(View.VISIBLE, main.bookmarkFragment.messageView.getVisibility());
        assertEquals(main.getString(R.string.message_no_bookmark), main.bookmarkFragment.messageView.getText().toString());

        // Back to the viewer, where the bookmarks are added.
        Fixture.back(main);
        // All thirty-two bookmarks on the same page are accepted, and the last one gets the
        // success toast.
        for (int i = 1; i <= 32; i++) {
            main.performAction(PageCallback.PageAction.ADD_BOOKMARK, "b" + i, null);
        }
        assertEquals(main.getString(R.string.message_add_bookmark), ShadowToast.getTextOfLatestToast());
        // The 33rd bookmark is refused with an error toast, and the stored list stays at 32.
        main.performAction(PageCallback.PageAction.ADD_BOOKMARK, "b33", null);
        assertEquals(main.getString(R.string.message_error_add_bookmark), ShadowToast.getTextOfLatestToast());
        assertEquals(32, stored(main, book).size());
    }
}
