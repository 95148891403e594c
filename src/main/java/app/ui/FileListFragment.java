/*
 * Shows a browsable list of folders and supported files under external storage, with a back stack
 * of scroll positions and a breadcrumb trail kept in step with the current path. navigateTo is the
 * hub: when asked it records the outgoing position with pushHistory, persists the path, resizes
 * the breadcrumbs, rebuilds the entry list the adapter shares, and restores a saved scroll
 * position when going back. onCreateView must run first, because it creates the list, adapter and
 * layout manager that navigateTo and pushHistory rely on. onViewCreated then checks storage
 * permissions and replays the last saved directory as a chain of history entries. Clicks open
 * files through the listener, enter folders or go up, and save the scroll position to preferences
 * before acting.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileEntry;
import app.model.FileEntryComparator;
import app.model.ReadingState;
import app.util.FileUtils;

import com.jallevio.garakuta.lookmanga.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import moe.feng.common.view.breadcrumbs.BreadcrumbsCallback;
import moe.feng.common.view.breadcrumbs.BreadcrumbsView;
import moe.feng.common.view.breadcrumbs.model.BreadcrumbItem;
import moe.feng.common.view.breadcrumbs.model.IBreadcrumbItem;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * Acts as its own click and long-click target for the adapter and as the breadcrumb callback, so
 * list and breadcrumb events all arrive here.
 */
public class FileListFragment extends Fragment
		implements FileAdapter.FileClickCallback, FileAdapter.FileLongClickCallback, FileListController,
			BreadcrumbsCallback<BreadcrumbItem> {

	public BreadcrumbsView breadcrumbs;

	public RecyclerView fileList;

	public View rootView;
	public LinearLayoutManager layoutManager;
	public FileAdapter adapter;
	public PageCallback listener;
	/**
	 * This is the same list instance that onCreateView hands to the adapter as its files, so
	 * clearing and refilling it in navigateTo changes what the list shows once
	 * notifyDataSetChanged runs.
	 */
	public ArrayList<FileEntry> entries;
	public String currentDirectory;
	public String rootDirectory;
    /**
     * Mirrors the latest setUserVisibleHint value; the up arrow is updated only while this is
     * true.
     */
    public Boolean userVisible = false;

    /**
     * A back stack with one entry per level entered with bPush true; navigating back pops the top
     * entry and scrolls to it, and the home button works only while it is non-empty.
     */
    public ArrayList<ReadingState> history = new ArrayList<>();
	/**
	 * Keys are lower-case extensions without the dot. navigateTo and onEntryClicked lower-case the
	 * file's extension before looking it up, so "ZIP" and "zip" both match.
	 */
	public HashMap<String, ArchivePagerAdapter.ArchiveType> extensionTypes;

	public FileListFragment() {
		extensionTypes = new HashMap<>();
		extensionTypes.put("zip", ArchivePagerAdapter.ArchiveType.ZIP);
		extensionTypes.put("rar", ArchivePagerAdapter.ArchiveType.RAR);
		// PDF is registered only on API 21 and above, so on older devices PDF files are neither
		// listed nor openable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			extensionTypes.put("pdf", ArchivePagerAdapter.ArchiveType.PDF);
		}
		extensionTypes.put("epub", ArchivePagerAdapter.ArchiveType.EPUB);
		extensionTypes.put("txt", ArchivePagerAdapter.ArchiveType.TXT);
	}

	/**
	 * Does nothing while currentDirectory is null or empty, so the first listing after a reset
	 * records no history.
	 */
	public final void pushHistory() {
		if(currentDirectory != null && !currentDirectory.equals("")) {
			ReadingState state = new ReadingState();

			if (layoutManager != null) {
				state.lastPage = layoutManager.findFirstVisibleItemPosition();

				View item = fileList.getChildAt(0);
				// Stores the pixel offset of the first visible child from the list's top padding;
				// for example a child top of -40 with padding 8 gives -48.
				// scrollToPositionWithOffset later uses the same pair to put that row back exactly
				// where it was.
				state.lastIndex = (item == null) ? 0 : (item.getTop() - fileList.getPaddingTop());
			}
			state.lastPath = currentDirectory;
			history.add(state);
		}
	}

	/**
	 * Calls navigateTo with bPush false, so the parent is listed and the top history entry
	 * supplies its scroll position. Nothing happens when the history is empty or the current path
	 * is not an existing directory.
	 */
	public final void navigateUp() {
		File file = new File(currentDirectory);
		if(file.isDirectory() && history.size()>0){
			navigateTo(file.getParent(), false);
		}
	}

	public boolean hasHistory() {
		return history.size() > 0;
	}

	public final void navigateTo(String path, boolean bPush) {
		// entries is created in onCreateView, so any call made before the view exists is ignored.
		if(entries == null){
			return;
		}
		if(path == null){
			return;
		}
		if(bPush){
			pushHistory();
		}
		currentDirectory = (path);
        // commit writes synchronously, so the path is on disk before the listing is built;
        // onViewCreated reads it back on the next start.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString("LAST_DIRECTORY", currentDirectory).commit();

		if(rootDirectory != null) {
			// Only the count of crumbs is matched to the depth below the root. For root "/sdcard"
			// and path "/sdcard/A/B" the remainder "/A/B" splits into "", "A", "B", giving three
			// crumbs, and the leading empty name is shown as "/". The path must start with
			// rootDirectory, otherwise substring cuts at the wrong place.
			String[] splitPath = path.substring(rootDirectory.length()).split("/");
			List<IBreadcrumbItem> items = breadcrumbs.getItems();

			// add item.
			if (items.size() < splitPath.length) {
				for (int i = items.size(); i < splitPath.length; i++) {
					String name = splitPath[i];
					if(name.equals("")){
						name = "/";
					}
					BreadcrumbItem item = new BreadcrumbItem(Collections.singletonList(name));
					breadcrumbs.addItem(item);
				}
			}
			// remove item.
			else if (items.size() > splitPath.length) {
				breadcrumbs.removeItemAfter(splitPath.length);
			}
		}

		entries.clear();
		// File Entry

		File f = new File(path);

		// A ".." row is added unless the path is the browsing root or the file system root; its
		// name holds the parent path.
		if(f.getParent() != null && (!path.equals(rootDirectory))) {
			FileEntry entry = new FileEntry();
			entry.kind = FileEntry.FileKind.DirectoryParent;
			entry.sortName = "..";
			entry.name = f.getParent();

			entries.add(entry);
		}

		File[] files = f.listFiles();

		if (files != null) {
			for (File file : files) {
				FileEntry entry = new FileEntry();
				if (file.isDirectory()) {
					entry.kind = FileEntry.FileKind.Directory;
					File[] children = file.listFiles();
					// For directories, selected is true only when the folder has visible children,
					// and modified holds the child count. An unreadable folder (listFiles returns
					// null) counts as empty.
					if(children == null || children.length <= 0) {
						entry.selected = false;
						entry.modified = 0;
					} else {
						entry.selected = true;
						entry.modified = children.length;
					}
				} else {
					entry.kind = FileEntry.FileKind.File;
					entry.selected = false;
					entry.modified = file.length();

					// Files with no extension, or with one missing from extensionTypes, are
					// skipped before any entry fields are filled, so only openable files are
					// listed.
					String ext = FileUtils.getExtension(file.getAbsolutePath());
					if(ext != null) {
						ArchivePagerAdapter.ArchiveType type = extensionTypes.get(ext.toLowerCase());
						if(type == null){
							continue;
						}
					} else {
						continue;
					}
				}

				entry.name = file.getAbsolutePath();
				entry.sortName = file.getName();
				// The size field is filled with the last-modified time, and modified above holds
				// the byte length for files; FileEntryComparator and the adapter receive the
				// values in this arrangement.
				entry.size = file.lastModified();
				entries.add(entry);
			}
		}

		Collections.sort(entries, new FileEntryComparator());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// When going back, the top history entry is that of the directory being returned to. Its
		// position is restored and the entry popped. This needs layoutManager, which onCreateView
		// creates.
		if(!bPush && history.size()>0){
			ReadingState state = history.get(history.size()-1);
			layoutManager.scrollToPositionWithOffset(state.lastPage, state.lastIndex);
			history.remove(history.size()-1);
		}

        if (userVisible && listener != null) {
            listener.setDisplayHomeAsUpEnabled(hasHistory());
        }
	}

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        this.userVisible = isUserVisible;

        if (userVisible && listener != null) {
            listener.setDisplayHomeAsUpEnabled(hasHistory());
        }
    }

	public final void saveListPosition(){
		// Captures the same position and offset pair as pushHistory, but in preferences so that
		// onViewCreated can restore it on the next start.
		int lastPage = layoutManager.findFirstVisibleItemPosition();
		View item = fileList.getChildAt(0);
		int lastIndex = (item == null) ? 0 : (item.getTop() - fileList.getPaddingTop());

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putInt("LAST_LIST_INDEX", lastPage);
		editor.commit();

		SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor2.putInt("LAST_LIST_OFFSET", lastIndex);
		editor2.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_filelist, container, false);
		entries = new ArrayList<>();

		fileList = rootView.findViewById(R.id.list_file);
		fileList.setLongClickable(true);
		layoutManager = new LinearLayoutManager(getActivity());
		fileList.setLayoutManager(layoutManager);

		adapter = new FileAdapter(getActivity());
		// The adapter gets the fragment's own entries list rather than a copy, which is what lets
		// navigateTo refill it in place.
		adapter.files = entries;
		adapter.listener = this;
		adapter.longClickListener = this;
		adapter.selectionMode = false;

		breadcrumbs = rootView.findViewById(R.id.breadcrumbs_view);
		breadcrumbs.setCallback(this);

		// Animations
		fileList.setItemAnimator(new FadeInAnimator());
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);

		// With setFirstOnly true the fade-in plays only the first time each row is shown, not when
		// rows are scrolled back into view.
		animAdapter.setFirstOnly(true);
		animAdapter.setDuration(500);
		animAdapter.setInterpolator(new OvershootInterpolator(0.5f));
		fileList.setAdapter(animAdapter);

		// Browsing is bounded by this path: no ".." row is shown at it, and breadcrumb depth is
		// measured from it.
		rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(history != null) {
			history.clear();
		}
		// An empty current directory makes the next pushHistory a no-op, so the first listing
		// starts with an empty back stack.
		currentDirectory = "";

		// tutorial.
		l.a.a.a.m tutorialConfig = new l.a.a.a.m();
		tutorialConfig.a = 500L;
		l.a.a.a.f_2 tutorialSequence = new l.a.a.a.f_2(getActivity(), "FILER");
		tutorialSequence.e = tutorialConfig;

		l.a.a.a.g_2.b_2 builder = new l.a.a.a.g_2.b_2(getActivity());
		builder.c.setTarget(new l.a.a.a.p.b_2(rootView));
		l.a.a.a.g_2.b(builder.c, true);
		builder.b = 2;
		l.a.a.a.g_2.a(builder.c, true);
		String explainText = builder.d.getString(R.string.explain_filer_page);
		l.a.a.a.g_2.a(builder.c, explainText);

		l.a.a.a.g_2 tutorial = builder.a();
		l.a.a.a.m sequenceConfig = tutorialSequence.e;
		if (sequenceConfig != null) tutorial.setConfig(sequenceConfig);
		tutorialSequence.b.add(tutorial);
		tutorialSequence.b();

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初期ディレクトリ
		Activity activity = getActivity();
		if(activity != null) {
			String savedDirectory = PreferenceManager.getDefaultSharedPreferences(activity).getString("LAST_DIRECTORY",
					Environment.getExternalStorageDirectory().getAbsolutePath());

			// 保存されたものを含めて
			ArrayList<String> navigate = new ArrayList<>();
			// Collects every level from the saved directory up to, but not including, the root.
			// For "/sdcard/A/B" the list holds "/sdcard/A/B" and then "/sdcard/A". If the saved
			// path lies outside the root, the loop ends at the file system root, where getParent
			// returns null.
			while (!savedDirectory.equals(rootDirectory)) {
				File f = new File(savedDirectory);

				navigate.add(f.getAbsolutePath());

				savedDirectory = f.getParent();
				if (savedDirectory == null) {
					break;
				}
			}

			// ナビゲート　実行　（少なくもroot),
			// 一階層目は初期ならroot
			if(history != null){
				history.clear();
			}
			currentDirectory = "";

			// permission
			boolean isPermit = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(getActivity() != null) {
					ArrayList<String> permits = new ArrayList<>();
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						permits.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						permits.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
					if (permits.size() != 0) {
						// The request code 1000 is the one onRequestPermissionsResult checks.
						// Until the user answers, nothing is listed here.
						requestPermissions(permits.toArray(new String[permits.size()]), 1000);

						isPermit = false;
					}
				}
			}

			// 最初は権限によって分岐
			if (isPermit) {
				if(currentDirectory == null || currentDirectory.equals("") || history == null){
					navigateTo(rootDirectory, true);
				} else {
					if (currentDirectory.length() > 0) {
						history.add(new ReadingState());
						navigateTo(currentDirectory, false);
					}
				}
			}

			// Replays the saved chain from the top down. Each intermediate level only pushes the
			// current state and sets currentDirectory without listing it, and the last level is
			// listed with navigateTo. For "/sdcard/A/B" the history ends up holding "/sdcard" and
			// "/sdcard/A", so back steps up one level at a time.
			while (navigate.size() > 0) {
				if (navigate.size() == 1) {
					navigateTo(navigate.get(navigate.size() - 1), true);
				} else {
					pushHistory();
					currentDirectory = (navigate.get(navigate.size() - 1));
				}
				navigate.remove(navigate.size() - 1);
			}

			// scroll position
			int lastPage = PreferenceManager.getDefaultSharedPreferences(activity).getInt("LAST_LIST_INDEX", -1);
			int lastIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt("LAST_LIST_OFFSET", -1);
			if (lastPage >= 0) {
				// The stored index is reset to -1 once used, so a saved scroll position is applied
				// only once; the offset is left as it is.
				layoutManager.scrollToPositionWithOffset(lastPage, lastIndex);

				// 最初の一回だけ？
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putInt("LAST_LIST_INDEX",-1);
				editor.commit();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case R.id.menu_setting : {
				if (listener != null) {
					listener.setPageType(PageCallback.PageType.SETTINGS);
					return true;
				}
				break;
			}
			case android.R.id.home: {
				// Returns false, letting the event continue, when the history is empty or, for
				// settings, when no listener is set.
				if(history.size() != 0) {
					navigateUp();
					return true;
				}
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the menu callbacks above, including the home button, are never
		// delivered to this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onEntryClicked(int position) {
		// Runs before any action so the position is kept even when the click leaves this page.
		saveListPosition();

		FileEntry entry = entries.get(position);
		switch (entry.kind) {
			case File: {
				// The extension is read from the file name. Listed files always have a registered
				// type, but the lookup is repeated before opening it through the listener.
				String ext = FileUtils.getExtension(entry.sortName);
				if(ext != null) {
					ArchivePagerAdapter.ArchiveType type = extensionTypes.get(ext.toLowerCase());
					if (type != null) {
						listener.performAction(PageCallback.PageAction.OPENED_IMAGE, entry, type);
					}
				}
				break;
			}
			case Directory: {
				navigateTo(entry.name, true);
				break;
			}
			case DirectoryParent : {
				navigateUp();
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1000){
			boolean isGranted = false;
			StringBuilder messageBuilder = new StringBuilder();

			// An empty result array, as when the request is interrupted, is treated as both
			// permissions denied. Otherwise each denied permission adds one message line.
			if(grantResults.length>0) {
				isGranted = true;
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
							if (messageBuilder.length() > 0) messageBuilder.append("\n");
							messageBuilder.append(getString(R.string.message_not_permit_read_storage));
							// only a missing read permission blocks the listing
							isGranted = false;
						} else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							if (messageBuilder.length() > 0) messageBuilder.append("\n");
							messageBuilder.append(getString(R.string.message_not_permit_write_storage));
						}
					}
				}
			}
			else {
				isGranted = false;
				messageBuilder.append(getString(R.string.message_not_permit_read_storage));
				messageBuilder.append("\n");
				messageBuilder.append(getString(R.string.message_not_permit_write_storage));
			}


			Activity activity = getActivity();
			if(messageBuilder.length() > 0 && activity != null) {
				final String message = messageBuilder.toString();
				// The toast and the root listing are posted to the UI thread, so they run after
				// this callback returns rather than inside it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				});
			}

			// 権限を許可されたならルートを表示
			if(isGranted && activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Lists the root with bPush true. Because the earlier load left
						// currentDirectory empty, no history is recorded.
						navigateTo(rootDirectory, true);
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("STAT_CURRENT_DIRECTORY", currentDirectory);
		outState.putString("STAT_ROOT_DIRECTORY", rootDirectory);
		// The history list is stored as a Serializable and cast back in onViewStateRestored.
		outState.putSerializable("STAT_HISTORY", history);

		// Also writes the scroll position to preferences, so it is restored on a fresh start as
		// well as on recreation.
		saveListPosition();

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// This runs after onViewCreated, so saved values replace the directory, root and history
		// set there, while the listing already built is not redone. Any failure while reading the
		// bundle, such as a bad cast, is ignored and the fields set there are kept.
		if(savedInstanceState != null){
			try{
				String current = savedInstanceState.getString("STAT_CURRENT_DIRECTORY");
				String rootDirectory = savedInstanceState.getString("STAT_ROOT_DIRECTORY");
				ArrayList<ReadingState> his = (ArrayList<ReadingState>)savedInstanceState.getSerializable("STAT_HISTORY");

				if(current != null){
					currentDirectory = current;
				}
				if(rootDirectory != null){
					this.rootDirectory = rootDirectory;
				}
				if(his != null){
					history = his;
				}
			}
			catch (Exception e) {
			}
		}
	}
}
