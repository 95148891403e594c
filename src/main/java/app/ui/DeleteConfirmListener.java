/*
 * Runs when deletion of the selected bookmarks is confirmed. It removes each selected row from the
 * fragment's store and from the list, saves the store once, clears the selection and refreshes the
 * empty-list message.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.model.FavoriteRecord;
import androidx.fragment.app.FragmentActivity;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

	public final BookmarkListFragment fragment;
	public final FragmentActivity activity;

	public DeleteConfirmListener(BookmarkListFragment fragment, FragmentActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarkAdapter adapter = fragment.adapter;
		// SparseBooleanArray returns its keys in ascending order, which the index shift below
		// relies on.
		ArrayList<Integer> selections = new ArrayList<>(adapter.selectedItems.size());
		for (int i = 0; i < adapter.selectedItems.size(); i++) {
			selections.add(adapter.selectedItems.keyAt(i));
		}

		int count = 0;
		for (int i = 0; i < selections.size(); i++) {
			// Each earlier removal moves later rows up by one, so the position is reduced by the
			// count already removed; e.g. selections 2, 5 and 7 remove rows 2, 4 and 5.
			FavoriteRecord entry = fragment.items.get(selections.get(i) - count);
			fragment.items.remove(entry.recordId);
			//単一削除
			fragment.adapter.notifyItemRemoved(selections.get(i) - count);

			count++;
		}

		// The store is saved only once, after all removals.
		fragment.items.save();
		fragment.adapter.selectedItems.clear();

		//メッセージ表示を反映
		fragment.updateEmptyMessage();
	}
}
