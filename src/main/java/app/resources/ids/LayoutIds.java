/*
 * Holds the integer ids of layout resources as public static final fields, in the same two forms
 * as the drawable ids. Fields with an initializer are constants copied into callers at compile
 * time. Blank fields are read from the class at runtime, after the static block has set them.
 * Values range from 2131427328 to 2131427462.
 */
package app.resources.ids;

/**
 * Layout resource ids.
 */

public final class LayoutIds {

  /**
   * First of the 28 abc_ fields, which take 2131427328 through 2131427355, one per field in
   * declaration order. This one is blank, so its value is set in the static block.
   */
  public static final int abc_action_bar_title_item;

  public static final int abc_action_bar_up_container=2131427329;

  public static final int abc_action_menu_item_layout;

  public static final int abc_action_menu_layout;

  public static final int abc_action_mode_bar=2131427332;

  public static final int abc_action_mode_close_item_material;

  public static final int abc_activity_chooser_view=2131427334;

  public static final int abc_activity_chooser_view_list_item=2131427335;

  public static final int abc_alert_dialog_button_bar_material=2131427336;

  public static final int abc_alert_dialog_material=2131427337;

  public static final int abc_alert_dialog_title_material=2131427338;

  public static final int abc_cascading_menu_item_layout;

  public static final int abc_dialog_title_material;

  public static final int abc_expanded_menu_layout;

  public static final int abc_list_menu_item_checkbox;

  public static final int abc_list_menu_item_icon;

  public static final int abc_list_menu_item_layout;

  public static final int abc_list_menu_item_radio;

  public static final int abc_popup_menu_header_item_layout;

  public static final int abc_popup_menu_item_layout;

  public static final int abc_screen_content_include=2131427348;

  public static final int abc_screen_simple;

  public static final int abc_screen_simple_overlay_action_mode;

  public static final int abc_screen_toolbar;

  public static final int abc_search_dropdown_item_icons_2line;

  public static final int abc_search_view;

  public static final int abc_select_dialog_material=2131427354;

  public static final int abc_tooltip;

  /**
   * A constant at 2131427365. Compiled readers keep the copied number until they are rebuilt, so a
   * change here does not reach them on its own.
   */
  public static final int custom_dialog=2131427365;

  /**
   * The notification_template ids are not consecutive. They are 2131427436, 2131427437,
   * 2131427444, 2131427445, 2131427449 and 2131427450.
   */
  public static final int notification_action=2131427436;

  public static final int notification_action_tombstone=2131427437;

  public static final int notification_template_custom_big=2131427444;

  public static final int notification_template_icon_group=2131427445;

  public static final int notification_template_part_chronometer=2131427449;

  public static final int notification_template_part_time=2131427450;

  public static final int select_dialog_item_material=2131427457;

  public static final int select_dialog_multichoice_material=2131427458;

  public static final int select_dialog_singlechoice_material=2131427459;

  /**
   * Last and highest field in the class, at 2131427462, assigned at the end of the static block.
   */
  public static final int support_simple_spinner_dropdown_item;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Sets all 20 blank fields, one assignment each, in declaration order. The first read of any
    // of them runs this block.
    abc_action_bar_title_item=2131427328;
    abc_action_menu_item_layout=2131427330;
    abc_action_menu_layout=2131427331;
    abc_action_mode_close_item_material=2131427333;
    abc_cascading_menu_item_layout=2131427339;
    abc_dialog_title_material=2131427340;
    abc_expanded_menu_layout=2131427341;
    abc_list_menu_item_checkbox=2131427342;
    abc_list_menu_item_icon=2131427343;
    abc_list_menu_item_layout=2131427344;
    abc_list_menu_item_radio=2131427345;
    abc_popup_menu_header_item_layout=2131427346;
    abc_popup_menu_item_layout=2131427347;
    abc_screen_simple=2131427349;
    abc_screen_simple_overlay_action_mode=2131427350;
    abc_screen_toolbar=2131427351;
    abc_search_dropdown_item_icons_2line=2131427352;
    abc_search_view=2131427353;
    abc_tooltip=2131427355;
    support_simple_spinner_dropdown_item=2131427462;
  }
}
