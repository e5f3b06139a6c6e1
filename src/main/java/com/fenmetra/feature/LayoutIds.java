/*
 * Declares 39 compile-time int constants numbered 0x7f090000 through 0x7f090026. They are listed
 * in character-code order of their names, with each value one above the last. They carry no
 * behavior; any class that names one gets the value inlined when it compiles.
 */
package com.fenmetra.feature;

public final class  LayoutIds {

    /**
     * Counting starts at 0x0000 here, unlike the drawable constants, which start at 0x0001, so a
     * constant's index is its position minus one.
     */
    public static final int abc_action_bar_title_item = 0x7f090000;
    public static final int abc_action_bar_up_container = 0x7f090001;
    public static final int abc_action_menu_item_layout = 0x7f090002;
    public static final int abc_action_menu_layout = 0x7f090003;
    public static final int abc_action_mode_bar = 0x7f090004;
    public static final int abc_action_mode_close_item_material = 0x7f090005;
    public static final int abc_activity_chooser_view = 0x7f090006;
    public static final int abc_activity_chooser_view_list_item = 0x7f090007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f090008;
    public static final int abc_alert_dialog_material = 0x7f090009;
    public static final int abc_alert_dialog_title_material = 0x7f09000a;
    public static final int abc_dialog_title_material = 0x7f09000b;
    public static final int abc_expanded_menu_layout = 0x7f09000c;
    public static final int abc_list_menu_item_checkbox = 0x7f09000d;
    public static final int abc_list_menu_item_icon = 0x7f09000e;
    public static final int abc_list_menu_item_layout = 0x7f09000f;
    public static final int abc_list_menu_item_radio = 0x7f090010;
    public static final int abc_popup_menu_header_item_layout = 0x7f090011;
    public static final int abc_popup_menu_item_layout = 0x7f090012;
    public static final int abc_screen_content_include = 0x7f090013;
    public static final int abc_screen_simple = 0x7f090014;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f090015;
    public static final int abc_screen_toolbar = 0x7f090016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f090017;
    public static final int abc_search_view = 0x7f090018;
    public static final int abc_select_dialog_material = 0x7f090019;
    public static final int abc_tooltip = 0x7f09001a;
    /**
     * activity_main is 0x1b (27), the 28th entry. activity_main2 follows at 0x1c, because a name
     * that is a prefix of another sorts first.
     */
    public static final int activity_main = 0x7f09001b;
    public static final int activity_main2 = 0x7f09001c;
    public static final int notification_action = 0x7f09001d;
    public static final int notification_action_tombstone = 0x7f09001e;
    public static final int notification_template_custom_big = 0x7f09001f;
    public static final int notification_template_icon_group = 0x7f090020;
    public static final int notification_template_part_chronometer = 0x7f090021;
    public static final int notification_template_part_time = 0x7f090022;
    public static final int select_dialog_item_material = 0x7f090023;
    public static final int select_dialog_multichoice_material = 0x7f090024;
    public static final int select_dialog_singlechoice_material = 0x7f090025;
    /**
     * 0x26 (38) is the final index, giving 39 entries. The 0x7f09 high half keeps these values
     * distinct from those in the drawable and view constant classes.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f090026;
}
