/*
 * Supplies the three shelf pages of a view pager: position 0 is the file list, 1 the history list
 * and 2 the favorites list, and both lists are FavoritesFragment instances. Each fragment is
 * created once and cached in a field. Every getItem call re-applies the current callback, store
 * and message text, so favoriteStore, historyStore and pageCallback need to be set before the
 * pager asks for pages.
 */
package app.ui;

import android.os.Parcelable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.EntryStore;
import app.model.FileEntry;

import com.jallevio.garakuta.lookmanga.R;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

public class ShelfPagerAdapter extends FragmentStatePagerAdapter {
	public int pageCount = 0;
	public FileListFragment fileListPage;
	public FavoritesFragment favoritePage;
	public FavoritesFragment historyPage;
	public EntryStore<FileEntry> favoriteStore;
	public EntryStore<FileEntry> historyStore;
    public PageCallback pageCallback;
	/**
	 * instantiateItem returns the fragment the adapter already holds for that position and calls
	 * getItem only when there is none, so this gives the live page.
	 */
	public Fragment getFragment(ViewPager container, int position) {
		return (Fragment)instantiateItem(container, position);
	}

	public ShelfPagerAdapter(FragmentManager fm, int pageCount) {
		super(fm);
		// pageCount comes from the caller; positions above 2 reach the default case and get no
		// fragment.
		this.pageCount = pageCount;
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Fragment getItem(int i) {
        switch (i) {
            case 0:
                if (fileListPage == null) {
                    fileListPage = new FileListFragment();
                }
                fileListPage.listener = pageCallback;
                return fileListPage;

            case 1:
                if (historyPage == null) {
                    historyPage = new FavoritesFragment();
                }
                historyPage.setTitleResId(R.string.title_history);
                historyPage.emptyResId = R.string.message_not_history;
                // The message view is updated only if it already exists; emptyResId is set either
                // way.
                TextView historyMessage = historyPage.messageView;
                if (historyMessage != null) {
                    historyMessage.setText(R.string.message_not_history);
                }
                historyPage.dataList = historyStore;
                historyPage.host = pageCallback;
                return historyPage;

            case 2:
                if (favoritePage == null) {
                    favoritePage = new FavoritesFragment();
                }
                favoritePage.setTitleResId(R.string.title_favorite);
                favoritePage.emptyResId = R.string.message_not_favorite;
                TextView favoriteMessage = favoritePage.messageView;
                if (favoriteMessage != null) {
                    favoriteMessage.setText(R.string.message_not_favorite);
                }
                favoritePage.dataList = favoriteStore;
                favoritePage.host = pageCallback;
                return favoritePage;

            default:
                return null;
            }
		}

	@Override
	public int getCount() {
		return pageCount;
		}
	}
