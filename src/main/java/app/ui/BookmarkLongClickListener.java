package app.ui;

import android.view.View;

/**
 * Carries one row's position from bind time and hands it to the adapter's longClickCallback on a
 * long press. It returns true to consume the event whether or not a callback is set.
 */
public class BookmarkLongClickListener implements View.OnLongClickListener {

    public final BookmarkAdapter adapter;
    public final int position;

    public BookmarkLongClickListener(BookmarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View v) {

        if( adapter.longClickCallback != null ) {
            adapter.longClickCallback.onItemLongClick(position);
        }
        return true;

    }

}
