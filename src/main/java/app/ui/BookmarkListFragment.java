/*
 * Lists bookmarks in a RecyclerView and offers an edit mode for selecting and deleting them.
 * editMode, the adapter's selectionMode and the visible menu item are switched together: menu_edit
 * turns edit mode on and exitEditMode turns it off. menu_delete opens a dialog whose
 * DeleteConfirmListener removes the selected rows. Tapping a bookmark outside edit mode asks host
 * to jump to that record's page. items, host, titleResId and emptyMessageResId are read here but
 * never assigned in this class.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.lookmanga.R;

import app.dialog.OkDialog;
import app.dialog.YesNoDialog;
import app.model.EntryListStore;
import app.model.FavoriteRecord;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

public class BookmarkListFragment extends Fragment implements BookmarkAdapter.BookmarkClickCallback, BookmarkListController {

	public PageCallback host;

	public View rootView;
	public RecyclerView recyclerView;
	public TextView messageView;

	public LinearLayoutManager layoutManager;
	public BookmarkAdapter adapter;

	public EntryListStore items;

	public MenuItem editItem;
	public MenuItem deleteItem;

	public Boolean editMode = false;

	//リストビューの空の場合のメッセージ
	public int emptyMessageResId = 0;

	//アクションバータイトル表示
	public int titleResId = 0;

	public BookmarkListFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_data_list, container, false);

		recyclerView = rootView.findViewById(R.id.list_data);

		layoutManager = new LinearLayoutManager(this.getActivity());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new BookmarkAdapter(this.getActivity());
		// The adapter shares the same store, so removals made through items show up in the list.
		adapter.items = items;
		adapter.listener = this;
		adapter.selectionMode = false;

		recyclerView.setItemAnimator(new FadeInAnimator());
		// Rows fade in only the first time each appears, over 500 ms with a mild overshoot.
		AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		//リスト移動アニメーション
		animationAdapter.setFirstOnly(true);
		animationAdapter.setDuration(500);
		animationAdapter.setInterpolator(new OvershootInterpolator(.5f));

		recyclerView.setAdapter(animationAdapter);

		messageView = rootView.findViewById(R.id.text_message);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Enabling the options menu here leads to onCreateOptionsMenu, which fetches the menu
		// items that updateMenuItems needs.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_list, menu);

		deleteItem = menu.findItem(R.id.menu_delete);
		editItem = menu.findItem(R.id.menu_edit);

		// Reapplying the current mode means a menu recreated while editing still shows delete
		// instead of edit.
		updateMenuItems(editMode);
	}

	/**
	 * Exactly one of delete and edit is visible. Both items must already have been fetched in
	 * onCreateOptionsMenu.
	 */
	public void updateMenuItems(boolean selectionMode) {
		if (selectionMode) {
			deleteItem.setVisible(true);
			editItem.setVisible(false);
		} else {
			deleteItem.setVisible(false);
			editItem.setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				//アクションバーの戻るボタン
				if (!exitEditMode() && null != host) {
					host.setPageType(PageCallback.PageType.IMAGE_VIEWER);
				}
				break;

			case R.id.menu_edit:
				// A second edit press while editing is ignored; the edit title and up arrow show
				// the mode to the user.
				if (!editMode) {
					editMode = true;
					updateMenuItems(true);
					adapter.selectionMode = true;
					if (null != host) {
						host.setTitle(getString(R.string.title_bookmark_edit));
						host.setDisplayHomeAsUpEnabled(true);
					}
				}
				break;

			case R.id.menu_delete:
				FragmentActivity activity = getActivity();

				DialogFragment dialog = null;
				// With nothing selected, only an OK notice is built; otherwise a yes/no question
				// whose positive button runs the deletion. The dialog is shown only when the
				// activity is available.
				if (adapter.selectedItems.size() == 0 && null != activity) {
					dialog = new OkDialog();
					((OkDialog) dialog).message = getString(R.string.message_not_selected_favorite);
				} else {
					dialog = new YesNoDialog();
					((YesNoDialog) dialog).message = getString(R.string.message_question_delete_favorite);
					((YesNoDialog) dialog).positiveListener = new DeleteConfirmListener(this, activity);
				}

				if (null != activity) dialog.show(activity.getSupportFragmentManager(), "tag");
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Returns true only when edit mode was on and has now been left; when it was off, nothing
	 * changes and false is returned. The selection is cleared and all rows are rebound so that no
	 * row keeps its selected look. The title is restored only when titleResId is nonzero.
	 */
	public boolean exitEditMode() {
		if (editMode || 0 != items.size()) {
			if (!editMode) return false;

			editMode = false;
			updateMenuItems(false);
			adapter.selectedItems.clear();
			adapter.notifyDataSetChanged();
			adapter.selectionMode = false;
			if (null != host && 0 != titleResId) {
				host.setTitle(getString(titleResId));
				host.setDisplayHomeAsUpEnabled(false);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * In edit mode clicks are ignored here; outside it, the host moves to the page given by the
	 * record's sortIndex.
	 */
	public void onItemClick(int position) {
		if (null == items) return;
		if (null == host) return;

		if (!editMode) {
			FavoriteRecord item = items.get(position);
			host.performAction(PageCallback.PageAction.SET_PAGE, item.sortIndex, null);
		}
	}

	/**
	 * The message is shown only when the list exists, is empty and a message id is set; every
	 * other case hides it.
	 */
	public void updateEmptyMessage() {
		if (null != this.messageView) {
			if (null != items && 0 == items.size() && 0 != emptyMessageResId) {
				messageView.setText(emptyMessageResId);
				messageView.setVisibility(View.VISIBLE);
			} else {
				messageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The message is refreshed on return, since the list may have changed while the fragment
		// was away.
		updateEmptyMessage();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only hiding happens here; nothing is shown again when the page becomes visible.
		if (!isVisibleToUser) {
			//他Pageを選択した場合、メニューを非表示
			if (null != deleteItem) deleteItem.setVisible(false);
			if (null != editItem) editItem.setVisible(false);
		}
	}
}
