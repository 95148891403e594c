/*
 * Adapter for a file list in which each row shows an icon by kind or extension, a name, a size or
 * entry count, and a date, all taken from a FileEntry in items. Selection is kept by adapter
 * position in selectedItems, which the row holders update and which deletion listeners read. Row
 * clicks go to listener, which must be a FavoritesFragment; long clicks go to a
 * DelegatingLongClickListener created on every bind.
 */
package app.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.lookmanga.R;

import app.model.EntryStore;
import app.model.FileEntry;
import app.util.FileUtils;

import java.util.Date;
import java.util.Locale;
import androidx.core.content.res.ResourcesCompat;

public class FileListAdapter extends RecyclerView.Adapter {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
	public interface SelectionListener {}

	public Context context;
	public SelectionListener listener;
	public OnItemClickListener itemClickListener;

	public EntryStore<FileEntry> items;

	public Boolean selectionMode = false;

	/**
	 * Maps adapter positions to selected; unselected positions are deleted rather than stored as
	 * false.
	 */
	public SparseBooleanArray selectedItems = new SparseBooleanArray();

	public FileListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_file, parent, false);

		// Holders are created without a long-click listener; one is attached to the row layout on
		// each bind instead.
		return new FileViewHolder(view, null);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FileViewHolder vh = (FileViewHolder) holder;
		if (null != items) {
			FileEntry fileEntry = items.get(position);
			String text;
			// For a directory, the modified field supplies the entry count shown through
			// item_file_count.
			if (fileEntry.kind == FileEntry.FileKind.Directory) {
				if (fileEntry.selected) {
					vh.icon.setImageResource(R.drawable.ic_folder);
				} else {
					vh.icon.setImageResource(R.drawable.ic_folder);
				}
				vh.sizeView.setText(context.getString(R.string.item_file_count, fileEntry.modified));
			} else if (fileEntry.kind == FileEntry.FileKind.DirectoryParent) {
				vh.icon.setImageResource(R.mipmap.ic_folder_up);

				vh.sizeView.setText("");
			} else {
				// For a file, modified holds the byte size, shown in the largest unit it reaches
				// and truncated by integer division. E.g. 3,500,000 is at least 1,048,576 but
				// below 1,073,741,824, so it shows as "  3 MB"; values under 1024 are shown as
				// bytes.
				if (fileEntry.modified >= 1024 * 1024 * 1024) {
					text = String.format(Locale.getDefault(), "%1$,3d GB", fileEntry.modified / (1024 * 1024 * 1024));
				} else if (fileEntry.modified >= 1024 * 1024) {
					text = String.format(Locale.getDefault(), "%1$,3d MB", fileEntry.modified / (1024 * 1024));
				} else {
					text = String.format(Locale.getDefault(), (fileEntry.modified >= 1024) ? "%1$,3d KB" : "%1$,3d Bytes", (fileEntry.modified >= 1024) ? fileEntry.modified / 1024 : fileEntry.modified);
				}
				vh.sizeView.setText(context.getString(R.string.item_file_size, text));

				// The extension is matched ignoring case; an unknown or missing extension keeps
				// the generic file icon.
				String ext = FileUtils.getExtension(fileEntry.sortName);
				int resId = R.drawable.ic_file;
				if (null != ext) {
					if (ext.equalsIgnoreCase("pdf")) {
						resId = R.drawable.ic_file_pdf;
					} else if (ext.equalsIgnoreCase("rar")) {
						resId = R.drawable.ic_file_rar;
					} else if (ext.equalsIgnoreCase("zip")) {
						resId = R.drawable.ic_file_zip;
					} else if (ext.equalsIgnoreCase("epub")) {
						resId = R.mipmap.ic_epub;
					} else if (ext.equalsIgnoreCase("txt")) {
						resId = R.drawable.ic_file_txt;
					}
				}
				vh.icon.setImageResource(resId);
			}
			vh.nameView.setText(fileEntry.sortName);
			// size is formatted as epoch milliseconds; zero or less leaves the date empty.
			if (fileEntry.size > 0) {
				vh.dateView.setText(FileUtils.dateFormat.format(new Date(fileEntry.size)));
			} else {
				vh.dateView.setText("");
			}
			// Holders are reused, so the selected look is reset from selectedItems for this
			// position on every bind.
			vh.updateSelection(vh.itemView, selectedItems.get(position, false));
			// A new listener is created on each bind so that it carries this row's current
			// position.
			vh.layout.setOnLongClickListener(new DelegatingLongClickListener(this, position));
		}
	}

	@Override
	public int getItemCount() {
		if (null == items) {
			return 0;
		}
		return items.size();
	}

	public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ConstraintLayout layout;
		public ImageView icon;
		public TextView dateView;
		public TextView nameView;
		public TextView sizeView;
		public View itemRect;

		public FileViewHolder(View itemView, DelegatingLongClickListener longClickListener) {
			super(itemView);

			itemView.setOnClickListener(this);

			layout = itemView.findViewById(R.id.layout_list);

			icon = itemView.findViewById(R.id.imageView);
			dateView = itemView.findViewById(R.id.textView_date);
			nameView = itemView.findViewById(R.id.textView_FileName);
			sizeView = itemView.findViewById(R.id.textView_size);
			itemRect = itemView.findViewById(R.id.view_item_rect);

			updateSelection(itemView, selectedItems.get(this.getAdapterPosition(), false));
		}

		/**
		 * Stores or deletes the holder's current adapter position in selectedItems and swaps the
		 * row background to match. itemView may be null, in which case only its selected state is
		 * skipped.
		 */
		public final void updateSelection(View itemView, Boolean selected) {
			if (selected) {
				selectedItems.put(this.getAdapterPosition(), true);
				if (null != itemView) itemView.setSelected(true);
				itemRect.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.layout_list_background_selected, null));
			} else {
				selectedItems.delete(this.getAdapterPosition());
				if (null != itemView) itemView.setSelected(false);
				itemRect.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.layout_list_background, null));
			}
		}

		@Override
		public void onClick(View view) {
			// Clicks are dropped until a listener is set.
			if (null == listener) return;

			if (false == selectionMode) {
				((FavoritesFragment) listener).openBook(getAdapterPosition());
			} else {
				// In selection mode the row's selection is toggled before the click is passed on.
				updateSelection(view, !selectedItems.get(this.getAdapterPosition(), false));
				((FavoritesFragment) listener).openBook(getAdapterPosition());
			}
		}
	}
}
