/*
 * Renders PDF pages to Bitmaps with Android's PdfRenderer, which exists only from API 21; below
 * that, open, get and getPageCount report false, null and zero. open keeps the read-only
 * descriptor and the renderer in fields. get opens one page, sizes a bitmap from the page's point
 * size and the density given by TextureSizeProbe, caps the longer side at 2048 px, renders, and
 * closes the page again.
 */
package app.page;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.ui.TextureSizeProbe;

import java.io.File;

public class PdfPageSource implements PageSource {

    // API 21 (Android 5 Lollipop) から使える。
    public PdfRenderer renderer    = null;
    public ParcelFileDescriptor descriptor = null;

    /////////////////////////////////////////////////////////////////////////
    // PageSource
    /////////////////////////////////////////////////////////////////////////

    @Override
    public int getPageCount() {
        // PDF APIが無い
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return 0;

        // Before a successful open, or after close, there are no pages.
        if (renderer == null) return 0;

        return renderer.getPageCount();
    }

    @Override
    public Boolean open(File file) {
        // PDF APIが無い
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        try {
            // A file that is not a readable PDF makes the PdfRenderer constructor throw, which the
            // catch below handles.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            return true;
        } catch (Exception e) {
            // The renderer did not take the descriptor, so it is closed here.
            try {
                if (descriptor != null) descriptor.close();
            } catch (Exception ce) {
            }
            descriptor = null;
            return false;
        }
    }

    @Override
    public void close() {
        try {
            if (renderer != null) {
                renderer.close();
                renderer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Bitmap get(int n) {
        // PDF APIが無い
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;

        // Needs a successful open and n within 0..getPageCount()-1; openPage runs outside any try,
        // so a bad n or a missing renderer throws to the caller.
        PdfRenderer.Page page = renderer.openPage(n);

        // ページサイズ(ポイント)をピクセルに換算する
        int width;
        int height;
        try {
            // If the probe fails, the page is closed so the renderer can open another one later.
            TextureSizeProbe probe = TextureSizeProbe.getInstance();
            // Points are 1/72 inch, so a 595 pt wide page with densityDpi at 144 gives 1190 px.
            width  = (int) ((float)page.getWidth()  * probe.densityDpi / 72.0);
            height = (int) ((float)page.getHeight() * probe.densityDpi / 72.0);
        } catch (Exception e) {
            page.close();
            return null;
        }

        // リサイズ
        if (width > 2048 || height > 2048) {
            float scale;
            // より大きい方をもとに修正値を求める
            if (width > height) {
                scale = 2048.0f / width;
                width  = (int) (width  * scale);
                height = (int) (height * scale);
            } else {
                scale = 2048.0f / height;
                width  = (int) (width  * scale);
                height = (int) (height * scale);
            }
        }

        try {
            // ARGB_8888 takes 4 bytes per pixel, so a 2048 x 2048 bitmap needs 16 MiB. With a null
            // clip and a null transform the page is scaled to fill the whole bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            // PdfRenderer allows only one open page at a time, so the page is closed before
            // returning, also when rendering fails.
            page.close();
        }
    }
}
