/*
 * Covers the shelf's three tabs: files, history and favorites. Books are opened and closed through
 * the file list so the history and favorites pages fill as a user would fill them. Rows are read
 * back after forcing a tall layout so every row exists as a child. Favorites are checked through
 * the main table of the activity's database, covering edit mode, deleting, and reading stored kind
 * codes back as FileEntry kinds.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.FavoriteDatabase;
import app.model.FileEntry;
import app.ui.PageCallback;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    /**
     * Selects tab n of the file list tab's TabLayout; the idle after it lets the resulting work
     * run before the caller reads state.
     */
    private static void selectTab(ActivityMain main, int n) {
        ((TabLayout) main.fileListTab.rootView.findViewById(R.id.tab_layout)).getTabAt(n).select();
        Fixture.idle();
    }

    private static Menu menu(ActivityMain main) {
        Fixture.idle();
        return main.toolbar.getMenu();
    }

    /** The file names a list shows, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        return rows(list, R.id.textView_FileName);
    }

    /** The texts of one view of each row, top to bottom. */
    private static List<String> rows(RecyclerView list, int id) {
        // Laid out at 480 by 4000 pixels so every row is a child; texts are then read in child
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }

    private static int favoriteRows(ActivityMain main) {
        // Counts the rows of the main table; try-with-resources closes the cursor even when the
        // count fails.
        try (Cursor cursor = main.favoriteDatabase.getReadableDatabase().rawQuery("SELECT * FROM main", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void historyListsNewestFirstAndReopensAtTheSavedPage() throws Exception {
        File dir = Fixture.storage();
        // a.zip has four pages and b.zip two; each page's width tells its index.
        Fixture.zip(dir, "a.zip", "0.png", "1.png", "2.png", "3.png");
        Fixture.zip(dir, "b.zip", "0.png", "1.png");
        ActivityMain main = Fixture.startMain().get();
        Fixture.tapRow(Fixture.fileList(main).fileList, "a.zip");
        // A second of looper time lets the viewer load the book before it is changed or closed.
        Fixture.idleFor(1000);
        // Right to left: page 2 sits at pager position 1.
        main.imageViewer.pager.setCurrentItem(1, false);
        // Closing the book records it in history along with its current page.
        Fixture.back(main);
        Fixture.tapRow(Fixture.fileList(main).fileList, "b.zip");
        Fixture.idleFor(1000);
        Fixture.back(main);

        selectTab(main, 1);
        RecyclerView history = main.fileListTab.pagerAdapter.historyPage.recyclerView;
        // b.zip was opened last, so it is listed first.
        assertEquals(Arrays.asList("b.zip", "a.zip"), rows(history));
        Fixture.tapRow(history, "a.zip");
        Fixture.idleFor(1000);
        assertEquals(PageCallback.PageType.IMAGE_VIEWER, main.currentPage);
        // The reopened book shows page 2, the one left at pager position 1 before closing.
        assertEquals(2, Fixture.pageShown(main));
    }

    @Test
    public void favoritesAreStoredOnceOpenedAndDeletedInEditMode() throws Exception {
        File dir = Fixture.storage();
        Fixture.zip(dir, "a.zip", "0.png", "1.png");
        ActivityMain main = Fixture.startMain().get();
        Fixture.tapRow(Fixture.fileList(main).fileList, "a.zip");
        Fixture.idleFor(1000);
        main.performAction(PageCallback.PageAction.ADD_FAVORITE, null, null);
        // Adding the same open book twice must leave a single row.
        main.performAction(PageCallback.PageAction.ADD_FAVORITE, null, null);
        assertEquals(1, favoriteRows(main));
        Fixture.back(main);
        RecyclerView files = Fixture.fileList(main).fileList;

        selectTab(main, 2);
        RecyclerView favorites = main.fileListTab.pagerAdapter.favoritePage.recyclerView;
        assertEquals(Arrays.asList("a.zip"), rows(favorites));
        // the same date and size as the book's row on the files page
        assertEquals(rows(files, R.id.textView_date), rows(favorites, R.id.textView_date));
        assertEquals(rows(files, R.id.textView_size), rows(favorites, R.id.textView_size));
        Fixture.tapRow(favorites, "a.zip");
        Fixture.idleFor(1000);
        assertEquals(PageCallback.PageType.IMAGE_VIEWER, main.currentPage);
        // Tapping a favorite opens the viewer on that book's path.
        assertEquals(new File(dir, "a.zip").getPath(), main.imageViewer.filePath);
        Fixture.back(main);

        // Edit mode, left by the back key, then entered again to delete.
        selectTab(main, 2);
        favorites = main.fileListTab.pagerAdapter.favoritePage.recyclerView;
        Fixture.choose(main, R.id.menu_edit);
        assertTrue(menu(main).findItem(R.id.menu_delete).isVisible());
        // Back leaves edit mode without leaving the file list.
        Fixture.back(main);
        assertFalse(main.fileListTab.pagerAdapter.favoritePage.editMode);
        assertEquals(PageCallback.PageType.FILELIST, main.currentPage);
        Fixture.choose(main, R.id.menu_edit);
        // Delete with nothing selected shows a message instead of a question; its positive button
        // closes it.
        Fixture.choose(main, R.id.menu_delete);
        assertEquals(main.getString(R.string.message_not_selected_favorite), Fixture.message(Fixture.latestDialog()));
        Fixture.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In edit mode a tap selects the row rather than opening the book.
        Fixture.tapRow(favorites, "a.zip");
        Fixture.choose(main, R.id.menu_delete);
        assertEquals(main.getString(R.string.message_question_delete_favorite), Fixture.message(Fixture.latestDialog()));
        // Yes removes the row from the table, and the empty page then shows its message.
        Fixture.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        assertEquals(0, favoriteRows(main));
        TextView empty = main.fileListTab.pagerAdapter.favoritePage.messageView;
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.message_not_favorite), empty.getText().toString());
    }

    @Test
    public void eachTabShowsItsOwnMenuItems() throws Exception {
        Fixture.storage();
        ActivityMain main = Fixture.startMain().get();
        int[] ids = { R.id.menu_setting, R.id.menu_edit, R.id.menu_delete };
        // One row per tab: files show settings, history shows none of the three, and favorites
        // show edit; delete stays hidden until edit mode.
        boolean[][] shown = { { true, false, false }, { false, false, false }, { false, true, false } };
        for (int tab = 0; tab < 3; tab++) {
            selectTab(main, tab);
            for (int i = 0; i < ids.length; i++) {
                assertEquals("tab " + tab + " item " + i, shown[tab][i], menu(main).findItem(ids[i]).isVisible());
            }
        }
    }

    @Test
    public void favoriteKindCodesReadBack() throws Exception {
        Fixture.storage();
        ActivityMain main = Fixture.startMain().get();
        FavoriteDatabase db = main.favoriteDatabase;
        // Codes 0, 1 and 2 map to the three kinds; 9 is not one of them and must read back as
        // File.
        for (int code : new int[] { 0, 1, 2, 9 }) {
            db.getWritableDatabase().execSQL("INSERT INTO main(type, absolute_path, file_name, isFileInDirectory, lastModified, size) VALUES(?, ?, ?, ?, ?, ?)",
                    new Object[] { code, "p", "n", 0, 0, 0 });
        }
        FileEntry.FileKind[] kinds = { FileEntry.FileKind.DirectoryParent, FileEntry.FileKind.Directory,
                FileEntry.FileKind.File, FileEntry.FileKind.File };
        // Ordering by _ID returns rows in insertion order, so they line up with kinds.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM main ORDER BY _ID", null)) {
            for (int i = 0; i < kinds.length; i++) {
                cursor.moveToNext();
                assertEquals(kinds[i], db.readEntry(cursor).kind);
            }
        }
    }
}
