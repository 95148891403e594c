/*
 * Adapter for page thumbnails. Each bound row shows its 1-based page number and gets a
 * BitmapLoadTask submitted to a single-thread executor, which fills the image later. Tapping a row
 * sends SET_PAGE with its position to the callback held by listener, which must be a
 * GalleryFragment.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevio.garakuta.lookmanga.R;

import app.page.PageSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import androidx.fragment.app.FragmentActivity;

public class PageListAdapter extends RecyclerView.Adapter {

	public interface PageSelectionListener {}

	public FragmentActivity context;
	public PageSource pages;
	public ExecutorService executor;
	public PageSelectionListener listener;

	public PageListAdapter(FragmentActivity context) {
		this.context = context;
		// With one worker thread, thumbnails load one at a time in the order in which rows were
		// bound.
		this.executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_image, parent, false);

		return new PageViewHolder(view, null);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PageViewHolder vh = (PageViewHolder) holder;
		if (null != pages) {
			// A recycled holder's earlier load is cancelled so that an old page is less likely to
			// land in the rebound row; a task still queued then never runs.
			if (null != vh.loadFuture && !vh.loadFuture.isDone()) vh.loadFuture.cancel(true);
			if (null != vh.loadThread && vh.loadThread.isAlive()) {
				try {
					vh.loadThread.join();
				} catch (Exception ex) {
				}
			}
			// Clearing the image keeps the row from showing the previous page while the new one
			// loads.
			vh.imageView.setImageBitmap(null);
			// Positions start at 0, so row 0 is labelled "1".
			vh.pageNumber.setText(String.format("%d", position + 1));
			vh.loadThread = new Thread(new BitmapLoadTask(this, position, vh));
			// The executor calls the Thread object's run method directly, and its Future is kept
			// for cancellation on the next bind.
			vh.loadFuture = this.executor.submit(vh.loadThread);
		}
	}

	@Override
	public int getItemCount() {
		if (null == pages) {
			return 0;
		}
		return pages.getPageCount();
	}

	public class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public Thread loadThread = null;
		public Future loadFuture = null;
		public ImageView imageView;
		public TextView pageNumber;

		public PageViewHolder(View itemView, BitmapLoadTask loadTask) {
			super(itemView);

			itemView.setOnClickListener(this);

			imageView = itemView.findViewById(R.id.imageView);
			pageNumber = itemView.findViewById(R.id.textPageNumber);
		}

		@Override
		public void onClick(View view) {
			if (null == listener) return;

			int position = getAdapterPosition();
			// The listener is cast to reach the page callback that the gallery holds.
			PageCallback callback = ((GalleryFragment) listener).listener;
			if (null != callback) {
				callback.performAction(PageCallback.PageAction.SET_PAGE, position, null);
			}
		}
	}
}
