/*
 * Reads a zip with java.util.zip.ZipFile, keeps the entries whose extension is jpg or png in any
 * letter case, sorted by full name, and decodes one on request into a Bitmap. open first releases
 * a zip already open. It returns false if that close fails, if the new file can't be read as a
 * zip, or if it holds no image entry. After a failed open, get returns null for every n.
 */
package app.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Pages are the jpg and png entries of a zip, in name order as the viewer shows them.
 */
public class ZipPageSource implements PageSource {

    // Zipファイル
    public ZipFile                  zipFile = null;
    public ArrayList<ZipEntry>      entries = new ArrayList<ZipEntry>();

    /////////////////////////////////////////////////////////////////////////
    // PageSource
    /////////////////////////////////////////////////////////////////////////

    @Override
    public int getPageCount() {
        return entries.size();
    }

    @Override
    public Boolean open(File file) {
        // ファイルを閉じる
        try {
            // If closing the earlier zip throws, open gives up without trying the new file.
            if (zipFile != null) {
                zipFile.close();
                zipFile = null;
                entries.clear();
            }
        } catch (Exception e) {
            close();
            return false;
        }

        // zipを開き直す
        try {
            // The ZipFile constructor throws for a missing or non-zip file; the catch below closes
            // and reports false.
            zipFile = new ZipFile(file);

            // zip内のエントリを取得
            ZipEntry entry;
            // entries() yields the zip's entries in the order stored in the file, so the sort
            // below is what fixes page order.
            Enumeration<? extends ZipEntry> es = zipFile.entries();
            while (es.hasMoreElements()) {
                entry = es.nextElement();
                String extension = FileUtils.getExtension(entry.getName());
                if (extension == null) continue;

                // 画像ファイルは配列に追加
                if (extension.toLowerCase().equals("jpg") ||
                    extension.toLowerCase().equals("png") )
                {
                    entries.add(entry);
                }
            }
            // Plain case-sensitive string order: "page10.png" comes before "page2.png".
            Collections.sort(entries, new Comparator<ZipEntry>() {
                @Override
                public int compare(ZipEntry o1, ZipEntry o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            // 要素なし
            if (entries.size() == 0) {
                // close clears the list, so getPageCount reads 0 after this false.
                close();
                return false;
            }

            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    @Override
    public void close() {
        try {
            if (zipFile != null) {
                zipFile.close();
                zipFile = null;
                entries.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Bitmap get(int n) {
        try {
            // Any n outside 0..getPageCount()-1, including any n after close, throws inside the
            // try and gives null.
            ZipEntry entry = entries.get(n);
            InputStream is = zipFile.getInputStream(entry);
            // decodeStream returns null for bytes it can't decode, so an entry named .jpg that
            // holds something else also yields null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
