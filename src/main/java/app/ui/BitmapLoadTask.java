/*
 * Fetches one page bitmap from the adapter's page source on the executor thread and shrinks it to
 * fit 240 by 320 when larger. It then posts the result to the holder's image view.
 */
package app.ui;

import android.graphics.Bitmap;
import app.util.BitmapUtils;

public class BitmapLoadTask implements Runnable {

	public final PageListAdapter adapter;
	public final int position;
	public final PageListAdapter.PageViewHolder holder;

	public BitmapLoadTask(PageListAdapter adapter, int position, PageListAdapter.PageViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void run() {
		Bitmap bmp = this.adapter.pages.get(position);
		if (null != bmp) {
			// Scaling happens when either side exceeds the box; e.g. 200x400 is scaled, while
			// 100x100 is used as is.
			if (bmp.getWidth() > 240 || bmp.getHeight() > 320) {
				bmp = BitmapUtils.scaleToFit(bmp, 240, 320);
			}

			final Bitmap scaled = bmp;

			// Views may only be changed on the UI thread, so the result is posted there through
			// the activity.
			adapter.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					holder.imageView.setImageBitmap(scaled);
				}
			});
		}
	}
}
