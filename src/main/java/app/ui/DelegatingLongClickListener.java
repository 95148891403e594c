package app.ui;

import android.view.View;

/**
 * Reports a long press on a fixed position through the FileListAdapter's itemClickListener as
 * onItemClick, if one is set. It always returns true, consuming the event.
 */
public class DelegatingLongClickListener implements View.OnLongClickListener {

    public final FileListAdapter adapter;
    public final int position;

    public DelegatingLongClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View v) {

        if( adapter.itemClickListener != null ) {
            adapter.itemClickListener.onItemClick(position);
        }
        return true;

    }

}
