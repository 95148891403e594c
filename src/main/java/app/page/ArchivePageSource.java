/*
 * Opens a RAR archive with junrar, keeps the entries whose extension is jpg or png in any letter
 * case, sorts them by full name and decodes one on request into a Bitmap. open must succeed before
 * get is called, and a later open first releases the archive already held. open returns false for
 * an encrypted archive, an archive with no such entry, or a read failure.
 */
package app.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.FileUtils;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// 圧縮ファイルのアーカイバ
public class ArchivePageSource implements PageSource {

    /**
     * Pages are the jpg and png entries of the archive, in name order as the viewer shows them.
     */
    public Archive              archive = null;
    public ArrayList<FileHeader>   entries = new ArrayList<FileHeader>();

    /////////////////////////////////////////////////////////////////////////
    // PageSource
    /////////////////////////////////////////////////////////////////////////

    @Override
    public Boolean open(File file) {
        try {
            // Reopening releases the earlier archive and clears its list first, so pages from two
            // files never mix.
            if (archive != null) {
                archive.close();
                archive = null;
                entries.clear();
            }
            archive = new Archive(file);

            // アーカイブ内のエントリーを取得
            if (archive.isEncrypted()) {
                // 読み込めない形式
                archive.close();
                return false;
            }
            FileHeader entry;
            // nextFileHeader walks the headers in archive order and returns null after the last
            // one.
            while ((entry = archive.nextFileHeader()) != null) {
                String extension = FileUtils.getExtension(entry.getFileName());
                // Names without an extension are skipped; the lowercase compare lets "JPG" or
                // "Png" through but not "jpeg".
                if (extension == null) continue;

                // 画像ファイルは配列に追加
                if (extension.toLowerCase().equals("jpg") ||
                    extension.toLowerCase().equals("png") )
                {
                    entries.add(entry);
                }
            }
            // compareTo is plain case-sensitive string order, so "10.jpg" sorts before "2.jpg" and
            // "B.png" before "a.png".
            Collections.sort(entries, new Comparator<FileHeader>() {
                @Override
                public int compare(FileHeader o1, FileHeader o2) {
                    return o1.getFileName().compareTo(o2.getFileName());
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
            // A failure part way leaves the source closed, without the entries read so far.
            close();
            return false;
        }
    }

    @Override
    public int getPageCount() {
        return entries.size();
    }

    @Override
    public void close() {
        try {
            if (archive != null) {
                archive.close();
                archive = null;
                entries.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * n must lie in 0..getPageCount()-1; entries.get runs outside the try, so other values throw
     * IndexOutOfBoundsException. Read failures give null, and BitmapFactory also returns null for
     * data it cannot decode.
     */
    @Override
    public Bitmap get(int n) {
        // 画像を開く
        FileHeader entry = entries.get(n);
        try {
            InputStream is = archive.getInputStream(entry);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
