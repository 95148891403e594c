// Stand-in for the breadcrumbs library's view (library not served): a scrolling row of crumb
// TextViews, one per item, with a ">" TextView between crumbs.
package moe.feng.common.view.breadcrumbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.feng.common.view.breadcrumbs.model.IBreadcrumbItem;

public class BreadcrumbsView extends HorizontalScrollView {

    private final List<IBreadcrumbItem> items = new ArrayList<>();
    private final LinearLayout row;

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public List<IBreadcrumbItem> getItems() {
        return items;
    }

    public void addItem(IBreadcrumbItem item) {
        if (!items.isEmpty()) {
            addText(">");
        }
        items.add(item);
        addText(item.toString());
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    /** Keeps items 0..n-1 and their views (each crumb after the first has a separator before it). */
    public void removeItemAfter(int n) {
        items.subList(n, items.size()).clear();
        int keep = n == 0 ? 0 : 2 * n - 1;
        row.removeViews(keep, row.getChildCount() - keep);
    }

    public void setCallback(BreadcrumbsCallback<?> callback) {
        // The callback has no members, so nothing is called back.
    }

    private void addText(String text) {
        // These crumbs get no click listener, so tapping one does nothing, whereas the library's
        // own crumbs respond to taps.
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(8, 8, 8, 8);
        row.addView(view);
    }
}
