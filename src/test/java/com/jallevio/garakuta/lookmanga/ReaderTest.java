/*
 * Checks the two readers that the shelf hands books to. Tapping an EPUB starts ReaderActivity with
 * an intent, and the reading position comes from the per-book JSON file that the main activity
 * names. Plain text files open in the vertical text layout whatever their encoding. A history file
 * that cannot be read must leave the history page showing its empty message.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.folioreader.ReaderActivity;
import com.folioreader.model.ReadPositionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.taizan.android.vjap.VTextLayout;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Starts the reader screen the app asked for, closes it as the user does, returns what it showed. */
    private static String readAndClose() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch;
        // the assertion fails if the app started some other screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        // Takes the first child of the content root as a TextView; the cast fails if the screen is
        // laid out otherwise.
        String shown = ((TextView) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
        reader.get().finish();
        reader.destroy();
        return shown;
    }

    @Test
    public void epubOpensInReaderAndItsPositionComesBack() throws Exception {
        File dir = Fixture.storage();
        Fixture.epub(dir, "novel.epub");
        ActivityMain main = Fixture.startMain().get();

        Fixture.tapRow(Fixture.fileList(main).fileList, "novel.epub");
        String first = readAndClose();
        File json = main.epubCacheFile("novel.epub");
        String saved = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        // The reader shows the book name, a newline, then the cache file's text unchanged, so the
        // position it received is the one saved in that file.
        assertEquals("novel.epub\n" + saved, first);

        // The reader moved on to chapter 7 and saved it; the next open shows it.
        String moved = new ReadPositionImpl("novel.epub", 7).toJson();
        Files.write(json.toPath(), moved.getBytes(StandardCharsets.UTF_8));
        Fixture.tapRow(Fixture.fileList(main).fileList, "novel.epub");
        assertEquals("novel.epub\n" + moved, readAndClose());
    }

    @Test
    public void textFilesShowInTheirEncodingWithTitleAndBackReturnsToShelf() throws Exception {
        File dir = Fixture.storage();
        String text = "吾輩は猫である。名前はまだ無い。\nどこで生れたかとんと見当がつかぬ。\n";
        // The same text in Shift_JIS and UTF-8, so both decodings must yield the original string.
        Fixture.text(dir, "neko.sjis.txt", text, "Shift_JIS");
        Fixture.text(dir, "neko.txt", text, "UTF-8");
        ActivityMain main = Fixture.startMain().get();

        Fixture.tapRow(Fixture.fileList(main).fileList, "neko.sjis.txt");
        VTextLayout layout = main.aozoraFragment.textLayout;
        // The title is the file name without its final ".txt": "neko.sjis.txt" gives "neko.sjis".
        assertEquals("neko.sjis", layout.c_4.title);
        assertEquals(text, layout.c_4.text);

        // Back is handled by the app and returns to the file list tab rather than leaving the
        // activity.
        assertTrue(Fixture.back(main));
        assertTrue(main.fileListTab.isResumed());
        Fixture.tapRow(Fixture.fileList(main).fileList, "neko.txt");
        layout = main.aozoraFragment.textLayout;
        assertEquals("neko", layout.c_4.title);
        assertEquals(text, layout.c_4.text);
    }

    @Test
    public void unreadableHistoryFileLoadsAsEmptyHistory() throws Exception {
        Fixture.storage();
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        // Five bytes that are not a saved history sit where the history is kept; the app must
        // still start.
        Files.write(new File(data, "history.dat").toPath(), new byte[] { 1, 2, 3, 4, 5 });
        ActivityMain main = Fixture.startMain().get();

        // Page 1 of the tab pager is history; false skips the scroll animation.
        main.fileListTab.viewPager.setCurrentItem(1, false);
        Fixture.idle();
        TextView message = main.fileListTab.pagerAdapter.historyPage.messageView;
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(main.getString(R.string.message_not_history), message.getText().toString());
    }
}
