/*
 * Builds the files that tests put in storage and drives the app the way a user would. Tests call
 * storage() before startMain(): it points external storage at a fresh temporary folder and grants
 * both storage permissions. The UI helpers act and then advance the main looper, so posted work
 * settles before assertions read state. The image and PDF builders make each page's width encode
 * its index, so pageShown can tell which page is on screen from a bitmap's width.
 */
package com.jallevio.garakuta.lookmanga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ui.FileListFragment;
import app.ui.ImagePagerFragment;
import app.ui.ImageViewerFragment;

/** The storage folder with books in it, and the app started on it as a user starts it. */
final class Fixture {
    private Fixture() {
    }

    /** A new storage folder, granted as a user would allow it. */
    static File storage() throws IOException {
        // Each call makes a new directory, so files from another test never show in this one.
        File dir = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return dir;
    }

    static ActivityController<ActivityMain> startMain() {
        // setup() takes the activity through create, start, resume and becoming visible; the idle
        // after it runs what those steps posted.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task due by then, including
        // delayed ones that fall in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static FileListFragment fileList(ActivityMain main) {
        // Page 0 of the file list tab's pager holds the folder browser; the cast fails if another
        // fragment sits there.
        return (FileListFragment) main.fileListTab.pagerAdapter.getFragment(main.fileListTab.viewPager, 0);
    }

    /** Presses the back key; returns whether the app handled it. */
    static boolean back(ActivityMain main) {
        // Only the key-down event is sent; the return value is the activity's own, so true means
        // the app consumed back.
        boolean handled = main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        return handled;
    }

    /** Taps a shown item of the toolbar's menu, as a toolbar tap reaches the fragments. */
    static void choose(ActivityMain main, int id) {
        // Idling first runs pending work before the menu is read; the assertion fails the test
        // rather than selecting a hidden item.
        idle();
        MenuItem item = main.toolbar.getMenu().findItem(id);
        assertTrue(item.isVisible());
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The viewer's fragment of the page shown. */
    static ImageViewerFragment page(ImagePagerFragment viewer) {
        // instantiateItem on the current position returns the fragment for the page on screen.
        return (ImageViewerFragment) viewer.pageAdapter.instantiateItem(viewer.pager, viewer.pager.getCurrentItem());
    }

    /** The page the viewer shows, told by its bitmap's width. */
    static int pageShown(ActivityMain main) {
        // Entries are 100 + n pixels wide, so a bitmap 102 wide gives page 2.
        return page(main.imageViewer).bitmap.getWidth() - 100;
    }

    /** Long-presses the page shown (PhotoView takes it from its own gesture detector); returns the menu. */
    static AlertDialog viewerMenu(ActivityMain main) {
        View photo = page(main.imageViewer).photoView;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time; the second is stamped 1000 ms later, and the looper
        // clock moves the same 1000 ms between them, so the press lasts long enough to count as a
        // long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idleFor(1000);
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
        // Returns whatever dialog was shown last, which is the menu when the long press opened it.
        return latestDialog();
    }

    static void tapViewerMenu(ActivityMain main, int button) {
        viewerMenu(main).findViewById(button).performClick();
        idle();
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(RecyclerView list, String text) {
        // At most two passes: the first searches the rows now on screen; after a miss the list is
        // measured and laid out at 480 by 4000 pixels so more rows become children, and the second
        // pass searches again.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (contains(row, text)) {
                    row.performClick();
                    idle();
                    return;
                }
            }
            // Not on screen: the list is laid out tall enough to hold every row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        // Reached only when neither pass found a row with the exact text.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search; only TextView leaves are compared, and only for exact equality with the
     * whole text.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A PNG of the given size; the viewer's page is told by its bitmap's width. */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(raw, new Deflater())) {
            // Every row is 1 + width * 3 zero bytes; for width 101 that is 304 bytes, repeated
            // height times and deflated together.
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                out.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A fixed eight-byte header, then the IHDR, IDAT and IEND chunks in that order.
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        // IHDR holds 13 bytes: width and height as big-endian ints, then five fixed bytes.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] { 8, 2, 0, 0, 0 }).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Writes the length, type, data and then a CRC32 taken over type and data but not the length,
     * each int big-endian as ByteBuffer writes by default.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A ZIP whose n-th entry (as given) is an image 100 + n pixels wide. */
    static File zip(File dir, String name, String... entries) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i++) {
                out.putNextEntry(new ZipEntry(entries[i]));
                // Entry i gets a 150-pixel-tall image 100 + i wide, so the first entry is 100 wide
                // and the third 102.
                out.write(png(100 + i, 150));
                out.closeEntry();
            }
        }
        return file;
    }

    /** A RAR 4 archive of stored entries; the n-th entry (as given) is an image 100 + n pixels wide. */
    static File rar(File dir, String name, String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 });
        // The first block is 13 bytes: a two-byte CRC slot, a type byte, three shorts and an int.
        block(out, le(13).put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0));
        for (int i = 0; i < entries.length; i++) {
            byte[] data = png(100 + i, 150);
            byte[] fileName = entries[i].getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(data);
            // The fixed fields add up to 32 bytes with the CRC slot, so "1.png" gives a header of
            // 37 bytes.
            int size = 32 + fileName.length;
            // data.length is written twice and the PNG bytes follow the header unchanged, as
            // stored entries need; the header also carries the CRC32 of the data.
            block(out, le(size).put((byte) 0x74).putShort((short) 0x8000).putShort((short) size)
                    .putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
                    .putInt(0x5a210000).put((byte) 20).put((byte) 0x30).putShort((short) fileName.length)
                    .putInt(0x20).put(fileName));
            out.write(data);
        }
        // A closing block of only the seven bytes of the common fields.
        block(out, le(7).put((byte) 0x7b).putShort((short) 0x4000).putShort((short) 7));
        File file = new File(dir, name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * The buffer is exactly size bytes long and little-endian, and its first two bytes are left
     * zero for block() to fill; putting more than size bytes into it throws
     * BufferOverflowException.
     */
    private static ByteBuffer le(int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) 0);
        return buffer;
    }

    /** Writes a block whose first two bytes become the CRC of the rest. */
    private static void block(ByteArrayOutputStream out, ByteBuffer header) {
        // The whole backing array is written, so each header must fill its buffer exactly; bytes
        // never put stay zero.
        byte[] bytes = header.array();
        CRC32 crc = new CRC32();
        crc.update(bytes, 2, bytes.length - 2);
        // Only the low 16 bits of the CRC32 are kept, low byte first, matching the little-endian
        // order of the rest.
        bytes[0] = (byte) crc.getValue();
        bytes[1] = (byte) (crc.getValue() >> 8);
        out.write(bytes, 0, bytes.length);
    }

    /** A PDF whose n-th page is 200 + n points wide. */
    static File pdf(File dir, String name, int pages) throws IOException {
        File file = new File(dir, name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Page i is 200 + i points wide and 300 tall, so a width tells which page it is.
                document.addPage(new PDPage(new PDRectangle(200 + i, 300)));
            }
            document.save(file);
        }
        return file;
    }

    static File epub(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The file holds only the mimetype entry.
            out.putNextEntry(new ZipEntry("mimetype"));
            out.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
            out.closeEntry();
        }
        return file;
    }

    static File text(File dir, String name, String text, String charset) throws IOException {
        File file = new File(dir, name);
        // The charset name picks the encoding; an unknown name throws
        // UnsupportedEncodingException.
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }
}
