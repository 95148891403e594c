/*
 * Exercises the image viewer through ActivityMain as a user would. Fixture builds ZIP, RAR and PDF
 * books in storage whose images have known widths, open taps a book in the file list, and
 * assertPage checks that the pager, the seek bar and the shown bitmap agree. Books here read right
 * to left unless the order is changed, so page n of a count-page book sits at pager position count
 * - 1 - n. Most expected positions and widths below follow from that. Reading history is checked
 * by deserializing the FileEntryList the app writes to files/data/history.dat, and favorites by
 * querying favorite.db directly.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.model.FileEntry;
import app.model.FileEntryList;
import app.ui.ArchivePagerAdapter.PageOrder;
import app.ui.GalleryFragment;
import app.ui.ImagePagerFragment;
import app.ui.PageCallback.PageAction;
import app.ui.PageCallback.PageType;

/** The image viewer: ZIP, RAR and PDF books, the history, the long-press menu and the thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void zipOpensRightToLeftInNameOrderAndReopensAtThePageLeft() throws Exception {
        File dir = Fixture.storage();
        // widths by entry: c 100, a 101, notes 102, b 103
        File book = Fixture.zip(dir, "book.zip", "c.png", "a.png", "notes.txt", "b.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.zip");
        ImagePagerFragment viewer = main.imageViewer;
        assertEquals(PageType.IMAGE_VIEWER, main.currentPage);
        // Name order gives a, b, c; notes.txt is no page, so there are three pages and a seek bar
        // max of 2.
        assertEquals(2, viewer.seekBar.getMax());
        // page 0 (a) at the last position, page 2 (c) at the first
        assertPage(viewer, 2, 101);
        viewer.pager.setCurrentItem(1, false);
        Fixture.idle();
        assertPage(viewer, 1, 103);
        viewer.pager.setCurrentItem(0, false);
        Fixture.idle();
        assertPage(viewer, 0, 100);

        Fixture.back(main);
        FileEntryList history = history(main);
        assertEquals(1, history.size());
        assertEquals(book.getAbsolutePath(), history.get(0).name);
        // flags is 2, the page number of position 0 (3 - 1 - 0), not the position, so history
        // keeps the page.
        assertEquals(2, history.get(0).flags);
        open(main, "book.zip");
        // Reopening goes back to the page left rather than to the opening position 2.
        assertPage(main.imageViewer, 0, 100);
    }

    @Test
    public void historyKeepsTwentyBooksAndMovesAReopenedBookToTheNewestPlace() throws Exception {
        File dir = Fixture.storage();
        File old = Fixture.zip(dir, "old.zip", "a.png");
        File added = Fixture.zip(dir, "new.zip", "a.png");
        // twenty books read before, old.zip the sixth oldest
        FileEntryList before = new FileEntryList();
        for (int i = 0; i < 20; i++) {
            FileEntry entry = new FileEntry();
            entry.kind = FileEntry.FileKind.File;
            // Only index 5 names a real file; the gone entries have no files and still stay in the
            // history.
            entry.name = i == 5 ? old.getAbsolutePath() : new File(dir, "gone" + i + ".zip").getAbsolutePath();
            entry.sortName = new File(entry.name).getName();
            before.entries.add(entry);
        }
        // The same path history() reads back, written before startMain so the app finds this list
        // when it starts.
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(data, "history.dat")))) {
            out.writeObject(before);
        }
        ActivityMain main = Fixture.startMain().get();

        open(main, "new.zip");
        Fixture.back(main);
        FileEntryList history = history(main);
        // Read back through get, the list written with gone0 at index 0 comes out with the new
        // book at 0 and gone1 at 19. gone0 is the entry dropped to keep twenty.
        assertEquals(20, history.size());
        assertEquals(added.getAbsolutePath(), history.get(0).name);
        // the oldest one dropped
        assertEquals(new File(dir, "gone1.zip").getAbsolutePath(), history.get(19).name);

        open(main, "old.zip");
        Fixture.back(main);
        history = history(main);
        assertEquals(20, history.size());
        // Moving an entry already present to the front keeps the count at twenty and drops
        // nothing, so gone1 stays last.
        assertEquals(old.getAbsolutePath(), history.get(0).name);
        assertEquals(added.getAbsolutePath(), history.get(1).name);
        assertEquals(new File(dir, "gone1.zip").getAbsolutePath(), history.get(19).name);
    }

    @Test
    public void rarOpensInNameOrder() throws Exception {
        File dir = Fixture.storage();
        // Widths follow entry order (b 100, a 101), so name order puts a, width 101, at page 0 and
        // thus at position 1.
        Fixture.rar(dir, "book.rar", "b.png", "a.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.rar");
        ImagePagerFragment viewer = main.imageViewer;
        assertEquals(1, viewer.seekBar.getMax());
        assertPage(viewer, 1, 101);
        viewer.pager.setCurrentItem(0, false);
        Fixture.idle();
        assertPage(viewer, 0, 100);
    }

    @Test
    public void pdfShowsEachPageAtItsSize() throws Exception {
        File dir = Fixture.storage();
        Fixture.pdf(dir, "book.pdf", 2);
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.pdf");
        ImagePagerFragment viewer = main.imageViewer;
        assertEquals(2, viewer.pageAdapter.getCount());
        // points to pixels at the screen's density
        int dpi = main.getResources().getDisplayMetrics().densityDpi;
        Bitmap page = Fixture.page(viewer).bitmap;
        // The opening position 1 is page 0 of two.
        assertEquals(1, viewer.pager.getCurrentItem());
        // Integer division, as the test computes it: at 160 dpi a 200-point width is 32000 / 72 =
        // 444 pixels.
        assertEquals(200 * dpi / 72, page.getWidth());
        assertEquals(300 * dpi / 72, page.getHeight());
        viewer.pager.setCurrentItem(0, false);
        Fixture.idle();
        // Position 0 holds page 1, expected to be 201 points wide.
        assertEquals(201 * dpi / 72, Fixture.page(viewer).bitmap.getWidth());
    }

    @Test
    public void archiveWithoutImagesShowsTheErrorAndOkReturnsToTheShelf() throws Exception {
        File dir = Fixture.storage();
        // Its only entry is not an image, so the book has no pages.
        Fixture.zip(dir, "empty.zip", "readme.txt");
        ActivityMain main = Fixture.startMain().get();
        open(main, "empty.zip");
        AlertDialog dialog = Fixture.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.message_error_cant_open), Fixture.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixture.idle();
        assertEquals(PageType.FILELIST, main.currentPage);
        // OK leaves the viewer for the file list, whose fragment is resumed again.
        assertTrue(main.fileListTab.isResumed());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageThatDoesNotDecodeStaysBlank() throws Exception {
        File dir = Fixture.storage();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "broken.zip")))) {
            out.putNextEntry(new ZipEntry("a.png"));
            out.write("not an image".getBytes(StandardCharsets.US_ASCII));
        }
        ActivityMain main = Fixture.startMain().get();
        open(main, "broken.zip");
        // the page's stored scale and alignment are put back 100 ms after its first layout
        Fixture.idleFor(500);
        assertEquals(PageType.IMAGE_VIEWER, main.currentPage);
        // The viewer stays open, and the page has no bitmap rather than showing an error.
        assertNull(Fixture.page(main.imageViewer).bitmap);
    }

    @Test
    public void rightToLeftBookMapsPageNToPositionCountMinusOneMinusN() throws Exception {
        File dir = Fixture.storage();
        Fixture.zip(dir, "book.zip", "a.png", "b.png", "c.png", "d.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.zip");
        ImagePagerFragment viewer = main.imageViewer;
        for (int page = 0; page < 4; page++) {
            // SET_PAGE takes a page number; for page 1 the pager lands at 3 - 1 = 2, showing b at
            // width 101.
            main.performAction(PageAction.SET_PAGE, page, null);
            Fixture.idle();
            assertPage(viewer, 3 - page, 100 + page);
            // getCurrentPage maps the position back to the page number.
            assertEquals(page, viewer.getCurrentPage());
        }
    }

    @Test
    public void menuFirstLastAndPageOrderMoveThePagerAndTheOrderIsRemembered() throws Exception {
        File dir = Fixture.storage();
        Fixture.zip(dir, "book.zip", "a.png", "b.png", "c.png", "d.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.zip");
        ImagePagerFragment viewer = main.imageViewer;
        // first and last are pager positions, whatever the order
        Fixture.tapViewerMenu(main, R.id.button_top);
        // button_top goes to position 0, which right to left is page 3 (d, width 103); button_last
        // goes to position 3, which is page 0 (a, width 100).
        assertPage(viewer, 0, 103);
        Fixture.tapViewerMenu(main, R.id.button_last);
        assertPage(viewer, 3, 100);

        viewer.pager.setCurrentItem(2, false);
        Fixture.idle();
        // Position 2 is page 1 (b); switching to left to right keeps page 1, now at position 1.
        Fixture.tapViewerMenu(main, R.id.button_open_left);
        // With a default of 0, this holds only if 1 was written.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("PAGE_MODE", 0));
        assertPage(main.imageViewer, 1, 101);
        // the menu's screens open after an order change, and back returns to the same page
        Fixture.tapViewerMenu(main, R.id.button_open_bookmark);
        assertEquals(PageType.BOOKMARK, main.currentPage);
        Fixture.back(main);
        assertPage(main.imageViewer, 1, 101);
        // Back from the viewer returns to the file list, where the book is opened anew to check
        // the saved order and page.
        Fixture.back(main);
        open(main, "book.zip");
        assertEquals(PageOrder.Left, main.imageViewer.pageMode);
        assertPage(main.imageViewer, 1, 101);

        Fixture.tapViewerMenu(main, R.id.button_open_right);
        // The default here is 1, so only a written 0 passes; right to left puts page 1 at position
        // 3 - 1 = 2.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("PAGE_MODE", 1));
        assertPage(main.imageViewer, 2, 101);
        Fixture.tapViewerMenu(main, R.id.button_thumbnail);
        assertEquals(PageType.GALLERY, main.currentPage);
        Fixture.back(main);
        assertPage(main.imageViewer, 2, 101);
    }

    @Test
    public void menuAddsAFavoriteAndOpensTheBookmarkList() throws Exception {
        File dir = Fixture.storage();
        File book = Fixture.zip(dir, "book.zip", "a.png", "b.png", "c.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.zip");
        main.imageViewer.pager.setCurrentItem(1, false);
        Fixture.idle();

        Fixture.tapViewerMenu(main, R.id.button_favorite);
        assertEquals(main.getString(R.string.message_add_favorite), ShadowToast.getTextOfLatestToast());
        // Opened read-only straight from the app's database file; the table main must hold exactly
        // this book's path.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("favorite.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor rows = db.rawQuery("SELECT absolute_path FROM main", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(book.getAbsolutePath(), rows.getString(0));
        }

        Fixture.tapViewerMenu(main, R.id.button_open_bookmark);
        assertEquals(PageType.BOOKMARK, main.currentPage);
        // The bookmark screen is the resumed fragment, not just the recorded page type.
        assertTrue(main.bookmarkFragment.isResumed());
    }

    @Test
    public void menuThumbnailsShowAThreeColumnGridAndATapJumpsToThatPage() throws Exception {
        File dir = Fixture.storage();
        // widths by entry: c 100, a 101, d 102, b 103
        Fixture.zip(dir, "book.zip", "c.png", "a.png", "d.png", "b.png");
        ActivityMain main = Fixture.startMain().get();
        open(main, "book.zip");
        // the thumbnails button takes its icon from app:drawableTop
        Drawable[] icons = ((TextView) Fixture.viewerMenu(main).findViewById(R.id.button_thumbnail)).getCompoundDrawables();
        assertNotNull(icons[1]);
        assertEquals(R.drawable.ic_menu_thumbnail, shadowOf(icons[1]).getCreatedFromResId());
        assertNull(icons[0]);
        Fixture.latestDialog().findViewById(R.id.button_thumbnail).performClick();
        Fixture.idle();

        GalleryFragment gallery = main.galleryFragment;
        assertEquals(PageType.GALLERY, main.currentPage);
        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(4, gallery.recyclerView.getAdapter().getItemCount());
        // the third thumbnail shows page 2 (c), which the tap opens at position 1
        gallery.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        gallery.recyclerView.layout(0, 0, 480, 4000);
        ImageView thumbnail = gallery.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView);
        // Polls up to 100 times, sleeping 20 ms and idling each time, about two seconds in all,
        // until the thumbnail's drawable is set.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            Fixture.idle();
        }
        // Name order a, b, c, d puts c, width 100, at adapter position 2.
        assertEquals(100, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // The row labelled 3 is the third thumbnail, page 2, which right to left sits at position
        // 3 - 2 = 1.
        Fixture.tapRow(gallery.recyclerView, "3");
        assertEquals(PageType.IMAGE_VIEWER, main.currentPage);
        assertPage(main.imageViewer, 1, 100);
    }

    @Test
    public void pageTitleFadesOutThenChangesAndFadesIn() throws Exception {
        Fixture.storage();
        ActivityMain main = Fixture.startMain().get();
        TextView title = (TextView) main.toolbar.getChildAt(0);
        String before = main.toolbar.getTitle().toString();
        MenuItem settings = main.toolbar.getMenu().findItem(R.id.menu_setting);
        // Opening settings from the file list menu changes the title, which starts the fade-out.
        Fixture.fileList(main).onOptionsItemSelected(settings);
        Animation fadeOut = title.getAnimation();
        assertTrue(fadeOut instanceof AlphaAnimation);
        // the title stays until the fade-out ends, then the new one fades in
        for (int i = 0; i < 1000 && fadeOut == title.getAnimation(); i++) {
            assertEquals(before, main.toolbar.getTitle().toString());
            // Runs one main-looper task at a time so the title can be checked after each. The loop
            // ends when the fade-out animation is replaced, with 1000 tasks as a bound.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(main.getString(R.string.title_settings), main.toolbar.getTitle().toString());
        assertTrue(title.getAnimation() instanceof AlphaAnimation);
        Fixture.idle();
        // Idling runs the fade-in to its end, after which no animation is left and the new title
        // stays.
        assertNull(title.getAnimation());
        assertEquals(main.getString(R.string.title_settings), main.toolbar.getTitle().toString());
    }

    private static void open(ActivityMain main, String name) {
        Fixture.tapRow(Fixture.fileList(main).fileList, name);
    }

    /**
     * Reads the same files/data/history.dat the history test writes, as the app last saved it.
     */
    private static FileEntryList history(ActivityMain main) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(
                new FileInputStream(new File(main.getFilesDir(), "data/history.dat")))) {
            return (FileEntryList) in.readObject();
        }
    }

    /** The pager and the seek bar stand at the position, which shows the image of that width. */
    private static void assertPage(ImagePagerFragment viewer, int position, int width) {
        // The seek bar's progress is the pager position, not the page number.
        assertEquals(position, viewer.pager.getCurrentItem());
        assertEquals(position, viewer.seekBar.getProgress());
        assertEquals(width, Fixture.page(viewer).bitmap.getWidth());
    }
}
