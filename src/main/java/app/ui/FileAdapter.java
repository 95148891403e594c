/*
 * Renders FileEntry rows in a RecyclerView, choosing an icon by entry kind and file extension and
 * showing a scaled size and a date for files. Directories and the parent-directory entry skip the
 * size text. Selection lives in the shared selectedItems map keyed by adapter position; each bind
 * repaints the row from it and attaches a FileLongClickListener for that position. Taps go through
 * the view holder, which toggles selection first when selectionMode is on and then calls the
 * controller's onEntryClicked.
 */
package app.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileEntry;
import app.util.FileUtils;

import com.jallevio.garakuta.lookmanga.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileAdapter extends RecyclerView.Adapter {

    public ArrayList<FileEntry> files;
    public android.content.Context context;

    /**
     * This interface is empty; the holder casts listener to FileListController to reach
     * onEntryClicked, so other implementations throw ClassCastException on a tap.
     */
    public interface FileClickCallback {
    }
    public FileClickCallback listener;

    /**
     * Also empty; FileLongClickListener casts a non-null value to FileListController.
     */
    public interface FileLongClickCallback {
    }
    public FileLongClickCallback longClickListener;

    public Boolean selectionMode = false;
    /**
     * Holds true only for selected adapter positions; deselecting deletes the key.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_file, parent, false);

        return new FileViewHolder(view, null);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

        FileViewHolder holder = (FileViewHolder)_holder;

        if (files != null) {

            FileEntry fileInfo = files.get(position);

            if( fileInfo.kind == FileEntry.FileKind.Directory ) {
                if (fileInfo.selected) {
                    holder.icon.setImageResource(R.drawable.ic_folder);
                }
                else {
                    holder.icon.setImageResource(R.drawable.ic_folder);
                }
                // INVISIBLE rather than GONE keeps the size view's space in the layout.
                holder.sizeView.setVisibility(View.INVISIBLE);
            }
            else if( fileInfo.kind == FileEntry.FileKind.DirectoryParent ) {
                // The parent entry gets its own up-folder icon and an empty size string.
                holder.icon.setImageResource(R.mipmap.ic_folder_up);
                holder.sizeView.setText("");
            }
            else {
                String size;
                // modified is scaled by the largest unit it reaches, and integer division
                // truncates: 1,572,864 gives 1 MB, 1,500 gives 1 KB, and 500 stays 500 Bytes.
                if( fileInfo.modified >= 1024 * 1024 * 1024 ) {
                    size = String.format(Locale.getDefault(), "%1$,3d GB", fileInfo.modified / (1024 * 1024 * 1024));
                }
                else if( fileInfo.modified >= 1024 * 1024 ) {
                    size = String.format(Locale.getDefault(), "%1$,3d MB", fileInfo.modified / (1024 * 1024));
                }
                else {
                    // %1$,3d pads to at least three characters and adds locale grouping
                    // separators, so 5 becomes "  5".
                    size = String.format(Locale.getDefault(), fileInfo.modified >= 1024 ? "%1$,3d KB" : "%1$,3d Bytes", fileInfo.modified >= 1024 ? fileInfo.modified / 1024 : fileInfo.modified);
                }
                holder.sizeView.setVisibility(View.VISIBLE);
                // The scaled text is inserted into the item_file_size string resource.
                holder.sizeView.setText(context.getString(R.string.item_file_size, size));

                // Extensions are compared case-insensitively, so "Book.PDF" gets the PDF icon. A
                // null or unlisted extension falls back to the generic file icon.
                String fileExt = FileUtils.getExtension(fileInfo.sortName);
                if (fileExt != null) {
                    if (fileExt.equalsIgnoreCase("pdf"))
                        holder.icon.setImageResource(R.drawable.ic_file_pdf);
                    else if (fileExt.equalsIgnoreCase("rar"))
                        holder.icon.setImageResource(R.drawable.ic_file_rar);
                    else if (fileExt.equalsIgnoreCase("zip"))
                        holder.icon.setImageResource(R.drawable.ic_file_zip);
                    else if (fileExt.equalsIgnoreCase("epub"))
                        holder.icon.setImageResource(R.mipmap.ic_epub);
                    else if (fileExt.equalsIgnoreCase("txt"))
                        holder.icon.setImageResource(R.drawable.ic_file_txt);
                    else
                        holder.icon.setImageResource(R.drawable.ic_file);
                } else
                    holder.icon.setImageResource(R.drawable.ic_file);
            }

            holder.nameView.setText(fileInfo.sortName);

            // A positive size is passed to java.util.Date as milliseconds and formatted with
            // FileUtils.dateFormat; zero or a negative value leaves the date blank.
            if( fileInfo.size > 0 ) {
                holder.dateView.setText(FileUtils.dateFormat.format( new Date( fileInfo.size )));
            }
            else {
                holder.dateView.setText("");
            }
            // Repainting from the stored selection makes a recycled holder show this position's
            // state.
            holder.setSelectedState( holder.itemView, this.selectedItems.get(position, false));
            holder.layout.setOnLongClickListener(new FileLongClickListener(this, position));

        }

    }

    @Override
    public int getItemCount() {

        return (files == null) ? 0 :  files.size();

    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dateView;
        public TextView nameView;
        public TextView sizeView;
        public ConstraintLayout layout;
        public ImageView icon;
        public View itemRect;

        public FileViewHolder(View itemView, @Nullable FileLongClickListener longClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            layout = itemView.findViewById(R.id.layout_list);
            icon = itemView.findViewById(R.id.imageView);
            dateView = itemView.findViewById(R.id.textView_date);
            nameView = itemView.findViewById(R.id.textView_FileName);
            sizeView = itemView.findViewById(R.id.textView_size);
            itemRect = itemView.findViewById(R.id.view_item_rect);
            // Before binding, getAdapterPosition() returns RecyclerView.NO_POSITION (-1), so this
            // first paint reads key -1.
            setSelectedState(itemView, selectedItems.get(this.getAdapterPosition(), false));
        }

        /**
         * Records the state at the current adapter position, sets the view's selected flag when a
         * view is given, and swaps itemRect between the normal and selected backgrounds.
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

            // With no listener set, taps neither report nor toggle selection.
            if( listener == null )
                return;

            // Outside selectionMode a tap is only reported; inside it, the position's stored state
            // flips first and then onEntryClicked is called.
            if( !selectionMode ) {
                ((FileListController) listener).onEntryClicked(this.getAdapterPosition());
            }
            else {
                setSelectedState( v, !selectedItems.get(this.getAdapterPosition(), false) );
                ((FileListController) listener).onEntryClicked(this.getAdapterPosition());
            }

        }

    }

    public FileAdapter( Context context ) {

        this.context = context;

    }

}
