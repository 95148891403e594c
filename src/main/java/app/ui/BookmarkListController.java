/*
 * Callback for bookmark row taps; the implementer receives the tapped row's adapter position.
 */
package app.ui;

/**
 * Receives the taps of BookmarkAdapter's rows.
 */
public interface BookmarkListController {
    void onItemClick(int position);
}
