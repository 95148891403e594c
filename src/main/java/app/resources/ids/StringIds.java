/*
 * Holds the integer ids of string resources as public static final fields. Some are compile-time
 * constants that callers copy at build time, and the rest are blank fields that the static block
 * sets when the class initializes. Values range from 2131755012 to 2131755276.
 */
package app.resources.ids;

/**
 * String resource ids.
 */

public final class StringIds {

  /**
   * The 27 abc_ fields take 2131755012 through 2131755038, one value per field in declaration
   * order, with no repeats.
   */
  public static final int abc_action_bar_home_description=2131755012;

  public static final int abc_action_bar_up_description;

  public static final int abc_action_menu_overflow_description=2131755014;

  public static final int abc_action_mode_done=2131755015;

  public static final int abc_activity_chooser_view_see_all=2131755016;

  public static final int abc_activitychooserview_choose_application=2131755017;

  public static final int abc_capital_off=2131755018;

  public static final int abc_capital_on=2131755019;

  /**
   * The ten shortcut-label fields, from here through abc_prepend_shortcut_label, hold 2131755020
   * to 2131755029. All of them are blank, so none can be a switch case label.
   */
  public static final int abc_menu_alt_shortcut_label;

  public static final int abc_menu_ctrl_shortcut_label;

  public static final int abc_menu_delete_shortcut_label;

  public static final int abc_menu_enter_shortcut_label;

  public static final int abc_menu_function_shortcut_label;

  public static final int abc_menu_meta_shortcut_label;

  public static final int abc_menu_shift_shortcut_label;

  public static final int abc_menu_space_shortcut_label;

  public static final int abc_menu_sym_shortcut_label;

  public static final int abc_prepend_shortcut_label;

  public static final int abc_search_hint=2131755030;

  public static final int abc_searchview_description_clear=2131755031;

  public static final int abc_searchview_description_query=2131755032;

  public static final int abc_searchview_description_search;

  public static final int abc_searchview_description_submit=2131755034;

  public static final int abc_searchview_description_voice=2131755035;

  public static final int abc_shareactionprovider_share_with=2131755036;

  public static final int abc_shareactionprovider_share_with_application=2131755037;

  public static final int abc_toolbar_collapse_description=2131755038;

  /**
   * Together with status_bar_notification_info_overflow at 2131755276, this 2131755267 constant
   * lies above the abc_ run.
   */
  public static final int search_menu_title=2131755267;

  public static final int status_bar_notification_info_overflow=2131755276;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Sets all 12 blank fields, one assignment each, in declaration order.
    abc_action_bar_up_description=2131755013;
    abc_menu_alt_shortcut_label=2131755020;
    abc_menu_ctrl_shortcut_label=2131755021;
    abc_menu_delete_shortcut_label=2131755022;
    abc_menu_enter_shortcut_label=2131755023;
    abc_menu_function_shortcut_label=2131755024;
    abc_menu_meta_shortcut_label=2131755025;
    abc_menu_shift_shortcut_label=2131755026;
    abc_menu_space_shortcut_label=2131755027;
    abc_menu_sym_shortcut_label=2131755028;
    abc_prepend_shortcut_label=2131755029;
    abc_searchview_description_search=2131755033;
  }
}
