/*
 * Shows the file entries of a shared EntryStore as a list and lets the user switch into an edit
 * mode to select and delete favorites. onCreateView builds a FileListAdapter over dataList and
 * wraps it in an alpha-in animation adapter. The editMode flag, adapter.selectionMode and the edit
 * and delete menu items are switched together, on by the Edit menu item and off by exitEditMode.
 * The host PageCallback receives title and Up-button changes, plus the open request that openBook
 * sends for a supported file. dataList, host, editItem and deleteItem are public fields that this
 * class never assigns itself.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.OkDialog;
import app.dialog.YesNoDialog;
import app.model.EntryStore;
import app.model.FileEntry;
import app.util.FileUtils;

import com.jallevio.garakuta.lookmanga.R;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class FavoritesFragment extends Fragment implements FileListAdapter.SelectionListener {

    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TextView messageView;
    public PageCallback host;
    public MenuItem editItem, deleteItem;
    public FileListAdapter adapter;
    /**
     * True while the list is in selection mode; kept in step with adapter.selectionMode and with
     * which of the two menu items is visible.
     */
    public Boolean editMode = false;

    /**
     * 0 means unset for either id: updateEmptyMessage then hides the message, and exitEditMode
     * leaves the host title untouched.
     */
    public int titleResId = 0, emptyResId = 0;
    public EntryStore<FileEntry> dataList;

    /**
     * 編集モードの終了
     * @return 編集モードだったらtrue
     */
    public boolean exitEditMode(){
        // Returns true only when edit mode was on, so a caller such as the Up handler can report
        // the press as unhandled otherwise.
        if(editMode || dataList.size() != 0) {
            if (editMode) {
                editMode = false;
                showEditMenu(false);
                // The selection is cleared and the rows redrawn before selectionMode is turned
                // off, so no row keeps a selected look.
                adapter.selectedItems.clear();
                adapter.notifyDataSetChanged();
                adapter.selectionMode = false;
                // A titleResId of 0 means no title was given, so the host title and Up button
                // are left as they are.
                if (host != null && titleResId != 0) {
                    host.setTitle(getString(titleResId));
                    host.setDisplayHomeAsUpEnabled(false);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);

        recyclerView = rootView.findViewById(R.id.list_data);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FileListAdapter(getActivity());
        // The adapter holds the same store object, not a copy, so entries added to dataList show
        // once the adapter is notified.
        adapter.items = dataList;
        adapter.listener = this;
        adapter.selectionMode = false;

        recyclerView.setItemAnimator(new FadeInAnimator());
        AnimationAdapter adapterAnim = new AlphaInAnimationAdapter(adapter);
        // With setFirstOnly(true) only the first appearance of each row fades in, not every rebind
        // while scrolling.
        adapterAnim.setFirstOnly(true);
        adapterAnim.setDuration(500);
        adapterAnim.setInterpolator(new OvershootInterpolator(.5f));
        // The RecyclerView is given the animation wrapper, not the FileListAdapter itself.
        recyclerView.setAdapter(adapterAnim);

        messageView = rootView.findViewById(R.id.text_message);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up counts as handled only when it ended edit mode; otherwise false is returned.
                hasHandled = exitEditMode();
                break;
            case R.id.menu_edit: {
                // Pressing Edit while already editing changes nothing.
                if (editMode) {
                    break;
                }
                editMode = true;
                showEditMenu(true);
                adapter.selectionMode = true;
                if (host != null) {
                    host.setTitle(getString(R.string.fragment_list_title_edit_favorite));
                    host.setDisplayHomeAsUpEnabled(true);
                }
                break;
            }
            case R.id.menu_delete: {
                FragmentActivity activity = getActivity();

                DialogFragment dialog;
                // With nothing selected, an OK dialog says so; otherwise a yes/no dialog asks for
                // confirmation and DeleteDialogListener, given this fragment, receives the
                // positive answer.
                if(adapter.selectedItems.size() == 0 && activity != null){
                    OkDialog okDialog = new OkDialog();
                    dialog = okDialog;
                    okDialog.message = getString(R.string.message_not_selected_favorite);
                }
                else {
                    YesNoDialog yesNoDialog = new YesNoDialog();
                    dialog = yesNoDialog;
                    yesNoDialog.message = getString(R.string.message_question_delete_favorite);
                    yesNoDialog.positiveListener = new DeleteDialogListener(this);
                    // The show call below needs the activity's fragment manager, so the yes/no
                    // branch stops here without an activity.
                    if(activity == null){break;}
                }
                dialog.show(activity.getSupportFragmentManager(), "tag");
                break;
            }
            default:
                hasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return hasHandled;
    }

    public void openBook(int pos){
        // Taps do not open anything while editing, so in edit mode they only select.
        if(dataList == null || editMode)
            return;

        FileEntry entry = dataList.get(pos);

        // Only File entries open anything.
        switch(entry.kind){
            case File: {
                // The extension FileUtils returns for sortName is lowercased before each
                // comparison, so "ZIP" and "zip" are treated alike.
                String ext = FileUtils.getExtension(entry.sortName);
                if (ext != null) {
                    // PDF opens only on API 21 (Lollipop) or later; on older devices, or for any
                    // other extension, the tap does nothing.
                    if (ext.toLowerCase().equals("zip"))
                        host.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, ArchivePagerAdapter.ArchiveType.ZIP);
                    else if (ext.toLowerCase().equals("rar"))
                        host.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, ArchivePagerAdapter.ArchiveType.RAR);
                    else if (ext.toLowerCase().equals("pdf") && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP))
                        host.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, ArchivePagerAdapter.ArchiveType.PDF);
                    else if (ext.toLowerCase().equals("epub"))
                        host.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, ArchivePagerAdapter.ArchiveType.EPUB);
                    else if (ext.toLowerCase().equals("txt"))
                        host.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, ArchivePagerAdapter.ArchiveType.TXT);
                }
                break;
            }
        }
    }

    /**
     * Edit and delete are always shown opposite each other. Both items must be assigned before
     * this is called.
     */
    public void showEditMenu(boolean visible){
        if(visible) {
            deleteItem.setVisible(true);
            editItem.setVisible(false);
        }
        else{
            deleteItem.setVisible(false);
            editItem.setVisible(true);
        }
    }

    public void updateEmptyMessage(){
        // The message shows only for an existing, empty list with an empty-message id set; every
        // other case hides it.
        if(dataList != null && dataList.size() == 0 && messageView != null && emptyResId != 0) {
            messageView.setText(emptyResId);
            messageView.setVisibility(View.VISIBLE);
        }
        else{
            messageView.setVisibility(View.GONE);
        }
    }

    public void setTitleResId(int id){
        titleResId = id;
        // getString needs an attached activity; without one the id is only stored, and
        // exitEditMode applies it later.
        if(host != null && getActivity() != null){
            host.setTitle(getString(titleResId));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enables this fragment's option-menu callbacks so onOptionsItemSelected receives Edit,
        // Delete and Up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the empty message matches the store's current size.
        updateEmptyMessage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Both items are hidden when the page leaves view; becoming visible again does not show
        // either one here.
        if(!isVisibleToUser){
            if(deleteItem != null){
                deleteItem.setVisible(false);
            }
            if(editItem != null){
                editItem.setVisible(false);
            }
        }
    }
}
