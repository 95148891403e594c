/*
 * Holds string resource ids as plain int literals instead of references to R. Each one is valid
 * only while it equals the id the build assigns to that resource.
 */
package dialog;

/**
 * 文字列リソース ID です。
 */
public final class LibraryStringIds
{
    public static final int abc_action_bar_home_description = 2131755012;
    public static final int abc_action_bar_up_description = 2131755013;
    public static final int abc_action_menu_overflow_description = 2131755014;
    public static final int abc_action_mode_done = 2131755015;
    public static final int abc_activity_chooser_view_see_all = 2131755016;
    public static final int abc_activitychooserview_choose_application = 2131755017;
    public static final int abc_capital_off = 2131755018;
    public static final int abc_capital_on = 2131755019;
    public static final int abc_search_hint = 2131755030;
    public static final int abc_searchview_description_clear = 2131755031;
    public static final int abc_searchview_description_query = 2131755032;
    public static final int abc_searchview_description_search = 2131755033;
    public static final int abc_searchview_description_submit = 2131755034;
    public static final int abc_searchview_description_voice = 2131755035;
    public static final int abc_shareactionprovider_share_with = 2131755036;
    public static final int abc_shareactionprovider_share_with_application = 2131755037;
    public static final int abc_toolbar_collapse_description = 2131755038;
    /**
     * These three are assigned in the static block below, so they are not compile-time constants.
     * Other classes read them at runtime, which triggers this class's initialization, and they
     * cannot be used as switch case labels.
     */
    public static final int notices_close;
    public static final int notices_default_style;
    public static final int notices_title;
    /**
     * Fields with inline literals are constants, and the compiler copies their values into each
     * class that uses them.
     */
    public static final int search_menu_title = 2131755267;
    public static final int status_bar_notification_info_overflow = 2131755276;

    /**
     * Runs once when the class is first initialized, before any of the three fields above can be
     * read.
     */
    static
    {
        notices_close = 2131755226;
        notices_default_style = 2131755227;
        notices_title = 2131755228;
    }
}
