// Stand-in for the e-book reader library's reading screen (library not served): shows the book's
// file name and position; when it closes, the position goes to the ReadPositionListener.
package com.folioreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;

import java.io.File;

public class ReaderActivity extends Activity {

    private ReadPosition position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FolioReader reader = FolioReader.instance;
        String name = new File(reader.path).getName();
        position = reader.position != null ? reader.position : new ReadPositionImpl(name, 0);
        TextView view = new TextView(this);
        view.setText(name + "\n" + position.toJson());
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FolioReader.instance.readPositionListener != null) {
            FolioReader.instance.readPositionListener.saveReadPosition(position);
        }
    }
}
