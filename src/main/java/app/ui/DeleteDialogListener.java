/*
 * Deletes the rows selected in the favorites list when the dialog button is pressed. It works the
 * same way as the bookmark deletion, but on the fragment's dataList and without saving it.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.model.FileEntry;

public class DeleteDialogListener implements DialogInterface.OnClickListener {
	public final FavoritesFragment fragment;

	public DeleteDialogListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FileListAdapter adapter = fragment.adapter;
		ArrayList<Integer> selections = new ArrayList<>(adapter.selectedItems.size());
		for (int i = 0; i < adapter.selectedItems.size(); i++) {
			selections.add(adapter.selectedItems.keyAt(i));
		}

		int count = 0;
		for (int i = 0; i < selections.size(); i++) {
			// Subtracting count adjusts for rows already removed above; e.g. with 1 and 3
			// selected, rows 1 and then 2 are removed.
			FileEntry entry = fragment.dataList.get(selections.get(i) - count);
			fragment.dataList.remove(entry.recordId);
			//単一削除
			fragment.adapter.notifyItemRemoved(selections.get(i) - count);

			count++;
		}

		// Clearing the selection keeps old positions from marking rows that have shifted after the
		// removals.
		fragment.adapter.selectedItems.clear();

		//メッセージ表示を反映
		fragment.updateEmptyMessage();
	}
}
