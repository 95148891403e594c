/*
 * Static helpers for file names, URIs, text encodings and screen units, with no shared state
 * besides the date format.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileUtils {

    /**
     * A single instance is shared by all callers, and the device locale is fixed when the class
     * loads.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    /**
     * The text after the last '.' of the file name, or null when it has none.
     */
    public static String getExtension(String path) {
        // Only the last path segment is searched, so a dot in a folder name is ignored:
        // "dir.x/page" gives null, and "a/b.tar.gz" gives "gz".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    /**
     * A file name made from the file's full path: the same path always gives the same name.
     */
    public static String uniqueName(File file) {
        try {
            // The hash is MD5 of the absolute path's UTF-8 bytes; the path is not canonicalized,
            // so two spellings of one file give two names.
            byte[] digest = MessageDigest.getInstance("MD5").digest(file.getAbsolutePath().getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x zero-pads it to 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file a file: or content: URI stands for, or null when it maps to no existing file.
     */
    public static File toFile(Context context, Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the MediaStore DATA column is read; a failing query is swallowed and leaves
                // path null.
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes, a missing column value, and paths to folders or absent files all return
        // null.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new File(path);
    }

    /**
     * The encoding of the text file (Shift_JIS, UTF-8 ...); UTF-8 when the detector finds none.
     */
    public static String detectCharset(String path) throws java.io.IOException {
        String charset = UniversalDetector.detectCharset(new File(path));
        // A read error from the detector reaches the caller as an IOException.
        return charset == null ? "UTF-8" : charset;
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics of the context's
     * resources.
     */
    public static float toPixels(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
