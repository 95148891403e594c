/*
 * Shows three list pages in a ViewPager with tabs and changes the options menu to match the
 * visible tab. onCreateView passes the callback and both stores to the ShelfPagerAdapter.
 * Selecting a tab invalidates the menu, and onCreateOptionsMenu then reads the current tab to show
 * the settings item or hand the edit and delete items to the favorites page. refreshPage and
 * destroyPages let the host update or drop the pages afterwards.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallevio.garakuta.lookmanga.R;

import app.model.EntryStore;
import app.model.FileEntry;

/**
 * The shelf: tabs over the file list (0), the history (1) and the favorites (2).
 */
public class TabbedListFragment extends Fragment {

    /**
     * This and the two stores are read only in onCreateView, where they are copied into the
     * adapter, so they must be set before the view is created.
     */
    public PageCallback pageCallback;
    public EntryStore<FileEntry> favoriteLoader;
    public EntryStore<FileEntry> historyLoader;

    public View rootView;
    public ViewPager viewPager;
    public ShelfPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabbed_list, container, false);
        viewPager = rootView.findViewById(R.id.view_pager);

        // The page count 3 matches the three tab titles set below; with fewer pages getTabAt(2)
        // would return null.
        pagerAdapter = new ShelfPagerAdapter(getChildFragmentManager(), 3);
        pagerAdapter.pageCallback = pageCallback;
        pagerAdapter.historyStore = historyLoader;
        pagerAdapter.favoriteStore = favoriteLoader;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Invalidating the menu makes onCreateOptionsMenu run again, so the menu items
                // follow the tab now shown.
                getActivity().invalidateOptionsMenu();
            }
        });

        // The adapter gives no page titles, so the tabs are titled here.
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.title_files);
        tabLayout.getTabAt(1).setText(R.string.title_history);
        tabLayout.getTabAt(2).setText(R.string.title_favorite);

        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The files tab shows the settings item; the favorites tab shows edit and delete, handed to its
     * fragment; the history tab shows neither.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_files, menu);
        inflater.inflate(R.menu.menu_list, menu);
        // Both menus are inflated every time, and their items are then shown or hidden by the
        // current tab index.
        int tab = viewPager.getCurrentItem();
        menu.findItem(R.id.menu_setting).setVisible(tab == 0);
        MenuItem editItem = menu.findItem(R.id.menu_edit);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        FavoritesFragment favorites = pagerAdapter.favoritePage;
        // The favorites page may not exist yet, and then edit and delete stay hidden. Otherwise
        // the page keeps both items and shows them according to its editMode.
        if (tab == 2 && favorites != null) {
            favorites.editItem = editItem;
            favorites.deleteItem = deleteItem;
            favorites.showEditMenu(favorites.editMode);
        } else {
            editItem.setVisible(false);
            deleteItem.setVisible(false);
        }
    }

    /**
     * Re-reads the list of page n (1 history, 2 favorites) when that page exists.
     */
    public void refreshPage(int n) {
        if (pagerAdapter == null) {
            return;
        }
        // The history and favorites pages are both FavoritesFragment; any other n, or a page not
        // yet built or without an adapter, does nothing.
        FavoritesFragment page = (n == 1) ? pagerAdapter.historyPage : (n == 2) ? pagerAdapter.favoritePage : null;
        if (page != null && page.adapter != null) {
            page.adapter.notifyDataSetChanged();
            page.updateEmptyMessage();
        }
    }

    /**
     * Drops the pages when the shelf leaves the screen.
     */
    public void destroyPages() {
        // Detaching the adapter makes the pager remove its pages, while pagerAdapter itself is
        // kept.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }
}
