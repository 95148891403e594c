/*
 * Consumes every long press on its row by returning true, whether or not the adapter has a
 * longClickListener set, so the press goes no further.
 */
package app.ui;

import android.view.View;

public class FileLongClickListener implements View.OnLongClickListener {

    public final FileAdapter adapter;
    public final int position;

    public FileLongClickListener(FileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View v) {

        if( adapter.longClickListener != null ) {
            // Only the callback's type is checked; no action is taken
            FileListController controller = (FileListController) adapter.longClickListener;
        }
        return true;

    }

}
