// Stand-in for the e-book reader library's entry point (library not served): openBook starts
// ReaderActivity, which takes the book and the position set here when it is created.
package com.folioreader;

import android.content.Context;
import android.content.Intent;

import com.folioreader.model.ReadPosition;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadPositionListener;

public class FolioReader {

    static FolioReader instance;

    private final Context context;
    String path;
    ReadPosition position;
    ReadPositionListener readPositionListener;

    private FolioReader(Context context) {
        this.context = context;
    }

    public static FolioReader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FolioReader(context.getApplicationContext());
        }
        return instance;
    }

    public void setOnHighlightListener(OnHighlightListener listener) {
        // The stand-in reader makes no highlights.
    }

    public void setReadPositionListener(ReadPositionListener listener) {
        readPositionListener = listener;
    }

    /**
     * Ignores both arguments, where the library keeps the config for the reader it opens.
     */
    public void setConfig(Config config, boolean overrideConfig) {
    }

    public void openBook(String path) {
        this.path = path;
        position = null;
        context.startActivity(new Intent(context, ReaderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setReadPosition(ReadPosition position) {
        this.position = position;
    }
}
