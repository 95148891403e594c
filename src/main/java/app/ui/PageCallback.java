/*
 * Defines the screens the host can switch to and the actions that fragments ask it to run.
 * Fragments hold a PageCallback that may be null and call it instead of reaching into the
 * activity.
 */
package app.ui;

/**
 * Lets the fragments drive the activity that hosts them: its title, its Up button, the page shown
 * and the actions on the open book.
 */
public interface PageCallback {
    enum PageType {
        NONE,
        FILELIST,
        SETTINGS,
        IMAGE_VIEWER,
        TEXT_VIEWER,
        BOOKMARK,
        GALLERY
    }

    enum PageAction {
        OPENED_IMAGE,
        SET_TOP_PAGE,
        SET_LAST_PAGE,
        SET_PAGE,
        OPEN_LEFT,
        OPEN_RIGHT,
        OPEN_BOOKMARK,
        OPEN_GALLERY,
        ADD_BOOKMARK,
        ADD_FAVORITE
    }

    void setTitle(String title);

    void setDisplayHomeAsUpEnabled(Boolean value);

    void setPageType(PageType pageType);

    /**
     * param1 and param2 depend on the action: ADD_BOOKMARK takes the bookmark title as param1 and
     * null as param2, and OPEN_BOOKMARK takes two nulls.
     */
    void performAction(PageAction action, Object param1, Object param2);
}
