/*
 * Feeds FavoriteRecord entries from an EntryStore into a RecyclerView and tracks which rows are
 * selected. Each bound row shows its sortIndex and title, paints its background from the shared
 * selectedItems map and gets a new BookmarkLongClickListener for its position. Taps go through the
 * view holder: outside selectionMode they go straight to the controller, and inside it they first
 * toggle the row's selection. selectedItems is keyed by adapter position rather than by record, so
 * a selection follows the position.
 */
package app.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.EntryStore;
import app.model.FavoriteRecord;

import com.jallevio.garakuta.lookmanga.R;

public class BookmarkAdapter extends RecyclerView.Adapter {

    public EntryStore<FavoriteRecord> items;
    public android.content.Context context;

    /**
     * Declares no methods. onClick casts the listener to BookmarkListController to call
     * onItemClick, so any other implementation throws ClassCastException on a tap.
     */
    public interface BookmarkClickCallback {
    }
    public BookmarkClickCallback listener;

    public interface BookmarkLongClickCallback {
        void onItemLongClick(int position);
    }
    public BookmarkLongClickCallback longClickCallback;

    public Boolean selectionMode = false;
    /**
     * Maps adapter position to true for selected rows; deselected positions are deleted rather
     * than stored as false.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_bookmark, parent, false);

        return new BookmarkViewHolder(view, null);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

        BookmarkViewHolder holder = (BookmarkViewHolder)_holder;

        if (items != null) {

            FavoriteRecord bookmark = items.get(position);
            // For example, sortIndex 12 and title "Intro" display as "P12 : Intro".
            holder.titleView.setText(String.format("P%d : %s", bookmark.sortIndex, bookmark.title));
            // Rebinding reapplies the stored state to the recycled holder's view and background.
            holder.setSelectedState( holder.itemView, this.selectedItems.get(position, false));
            holder.layout.setOnLongClickListener(new BookmarkLongClickListener(this, position));

        }

    }

    @Override
    public int getItemCount() {

        return (items == null) ? 0 :  items.size();

    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public FrameLayout layout;
        public View itemRect;

        public BookmarkViewHolder(View itemView, @Nullable BookmarkLongClickListener longClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            layout = itemView.findViewById(R.id.layout_list);
            titleView = itemView.findViewById(R.id.textBookmark);
            itemRect = itemView.findViewById(R.id.view_item_rect);
            // Before binding, getAdapterPosition() returns RecyclerView.NO_POSITION (-1), so this
            // first paint reads key -1.
            setSelectedState(itemView, selectedItems.get(this.getAdapterPosition(), false));
        }

        /**
         * Both records the state in selectedItems under the holder's current adapter position and
         * paints it on the view flag and the itemRect background.
         */
        public final void setSelectedState(@Nullable View v, Boolean selected) {

            if( selected ) {
                selectedItems.put(this.getAdapterPosition(), true);
                if( v != null ) {
                    v.setSelected(true);
                }
                itemRect.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.layout_list_background_selected, null));
            }
            else {
                selectedItems.delete(this.getAdapterPosition());
                if( v != null ) {
                    v.setSelected(false);
                }
                itemRect.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.layout_list_background, null));
            }

        }

        @Override
        public void onClick(View v) {

            if( listener == null )
                return;

            if( !selectionMode ) {
                ((BookmarkListController) listener).onItemClick(this.getAdapterPosition());
            }
            else {
                // In selectionMode a tap flips the stored state for this position, and the
                // controller is still notified afterwards.
                setSelectedState( v, !selectedItems.get(this.getAdapterPosition(), false) );
                ((BookmarkListController) listener).onItemClick(this.getAdapterPosition());
            }

        }

    }

    public BookmarkAdapter( Context context ) {

        this.context = context;

    }

}
