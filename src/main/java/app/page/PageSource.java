/*
 * Common contract for page providers: open a file, count its pages, fetch page n as a Bitmap, and
 * close.
 */
package app.page;

import android.graphics.Bitmap;

import java.io.File;

public interface PageSource {

    // 画像取り出し
    Bitmap get(int n);

    // オープン
    Boolean open(File file);

    // クローズ
    void close();

    // ページ数取得
    int getPageCount();
}
