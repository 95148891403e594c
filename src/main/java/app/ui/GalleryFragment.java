/*
 * Shows thumbnails of a PageSource in a three-column grid and sends the Up button back to the
 * image viewer through the PageCallback listener. onCreateView wraps a PageListAdapter in an
 * alpha-in animation adapter, and the loaded flag, set from outside, makes the next onResume
 * scroll back to the top once.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.page.PageSource;

import com.jallevio.garakuta.lookmanga.R;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * Grid of page thumbnails. pageSource must be set before the view is created, because the adapter
 * takes it then.
 */
public class GalleryFragment extends Fragment implements PageListAdapter.PageSelectionListener {
    public View rootView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public PageListAdapter adapter;
    public PageSource pageSource;
    /**
     * Set to true from outside; the next onResume consumes it and resets it to false.
     */
    public Boolean loaded = false;
    public PageCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);

        recyclerView = rootView.findViewById(R.id.list_data);
        // Three thumbnails per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PageListAdapter(getActivity());
        adapter.pages = pageSource;
        // Taps on thumbnails are reported back to this fragment as the PageSelectionListener.
        adapter.listener = this;

        recyclerView.setItemAnimator(new FadeInAnimator());
        AnimationAdapter adapterAnim = new AlphaInAnimationAdapter(adapter);
        adapterAnim.setFirstOnly(true);
        adapterAnim.setDuration(500);
        adapterAnim.setInterpolator(new OvershootInterpolator(.5f));

        recyclerView.setAdapter(adapterAnim);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up switches the host back to the image viewer page; the press counts as handled
                // even when listener is null.
                if(listener != null)
                    listener.setPageType(PageCallback.PageType.IMAGE_VIEWER);
                break;
            }
            default:
                hasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return hasHandled;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(loaded){
            // Jumps to the first thumbnail with zero offset and clears the flag, so later resumes
            // keep the user's scroll position.
            layoutManager.scrollToPositionWithOffset(0, 0);
            loaded = false;
        }
    }
}
