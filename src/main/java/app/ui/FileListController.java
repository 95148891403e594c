/*
 * Callback for file row taps; the implementer receives the tapped entry's adapter position.
 */
package app.ui;

/**
 * Receives the taps of FileAdapter's rows.
 */
public interface FileListController {
    void onEntryClicked(int position);
}
