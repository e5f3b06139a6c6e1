/*
 * Holds named int constants that other code uses as dimension resource ids, so callers can refer
 * to a dimension by a Java name instead of a raw number. The class has no state and no behavior
 * beyond its constants. Every field is a public static final int with a literal value, and nothing
 * here reads or changes them at run time. Values start at 2131034112 and rise by exactly one per
 * field through 2131034223, giving 112 constants with no value repeated, so no two names share an
 * id.
 */
package com.fenmetra.plugin;

/** Dimension resource ids. */
public final class DimenIds {
    /**
     * The private no-argument constructor is the only constructor, so no code outside this class
     * can create an instance. Fields are reached only through the class name, as in
     * DimenIds.abc_switch_padding.
     */
    private DimenIds() {}

    /**
     * Each field is a compile-time constant, so the Java compiler copies its literal into every
     * class that reads it. Changing a value here has no effect on already compiled callers until
     * they are rebuilt. The first value anchors the run: the nth field in the listed order holds
     * 2131034112 plus n minus one, so the 75th field, abc_text_size_title_material_toolbar, holds
     * 2131034112 + 74 = 2131034186.
     */
    public static final int abc_action_bar_content_inset_material = 2131034112;
    public static final int abc_action_bar_content_inset_with_nav = 2131034113;
    public static final int abc_action_bar_default_height_material = 2131034114;
    public static final int abc_action_bar_default_padding_end_material = 2131034115;
    public static final int abc_action_bar_default_padding_start_material = 2131034116;
    public static final int abc_action_bar_elevation_material = 2131034117;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131034118;
    public static final int abc_action_bar_overflow_padding_end_material = 2131034119;
    public static final int abc_action_bar_overflow_padding_start_material = 2131034120;
    public static final int abc_action_bar_progress_bar_size = 2131034121;
    public static final int abc_action_bar_stacked_max_height = 2131034122;
    public static final int abc_action_bar_stacked_tab_max_width = 2131034123;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131034124;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131034125;
    public static final int abc_action_button_min_height_material = 2131034126;
    public static final int abc_action_button_min_width_material = 2131034127;
    public static final int abc_action_button_min_width_overflow_material = 2131034128;
    /**
     * Names appear in alphabetical order and the values climb with them. For example,
     * abc_alert_dialog_button_bar_height (2131034129) comes right after
     * abc_action_button_min_width_overflow_material (2131034128), because alert sorts after
     * action.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131034129;
    public static final int abc_alert_dialog_button_dimen = 2131034130;
    public static final int abc_button_inset_horizontal_material = 2131034131;
    public static final int abc_button_inset_vertical_material = 2131034132;
    public static final int abc_button_padding_horizontal_material = 2131034133;
    public static final int abc_button_padding_vertical_material = 2131034134;
    public static final int abc_cascading_menus_min_smallest_width = 2131034135;
    public static final int abc_config_prefDialogWidth = 2131034136;
    public static final int abc_control_corner_material = 2131034137;
    public static final int abc_control_inset_material = 2131034138;
    public static final int abc_control_padding_material = 2131034139;
    public static final int abc_dialog_fixed_height_major = 2131034140;
    public static final int abc_dialog_fixed_height_minor = 2131034141;
    public static final int abc_dialog_fixed_width_major = 2131034142;
    public static final int abc_dialog_fixed_width_minor = 2131034143;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131034144;
    public static final int abc_dialog_list_padding_top_no_title = 2131034145;
    public static final int abc_dialog_min_width_major = 2131034146;
    public static final int abc_dialog_min_width_minor = 2131034147;
    public static final int abc_dialog_padding_material = 2131034148;
    public static final int abc_dialog_padding_top_material = 2131034149;
    public static final int abc_dialog_title_divider_material = 2131034150;
    public static final int abc_disabled_alpha_material_dark = 2131034151;
    public static final int abc_disabled_alpha_material_light = 2131034152;
    public static final int abc_dropdownitem_icon_width = 2131034153;
    public static final int abc_dropdownitem_text_padding_left = 2131034154;
    public static final int abc_dropdownitem_text_padding_right = 2131034155;
    public static final int abc_edit_text_inset_bottom_material = 2131034156;
    public static final int abc_edit_text_inset_horizontal_material = 2131034157;
    public static final int abc_edit_text_inset_top_material = 2131034158;
    public static final int abc_floating_window_z = 2131034159;
    public static final int abc_list_item_padding_horizontal_material = 2131034160;
    public static final int abc_panel_menu_list_width = 2131034161;
    public static final int abc_progress_bar_height_material = 2131034162;
    public static final int abc_search_view_preferred_height = 2131034163;
    public static final int abc_search_view_preferred_width = 2131034164;
    public static final int abc_seekbar_track_background_height_material = 2131034165;
    public static final int abc_seekbar_track_progress_height_material = 2131034166;
    public static final int abc_select_dialog_padding_start_material = 2131034167;
    public static final int abc_switch_padding = 2131034168;
    /**
     * The text size group spans 18 consecutive values, from 2131034169 for
     * abc_text_size_body_1_material to 2131034186 for abc_text_size_title_material_toolbar. Values
     * follow name order with no gaps, so a new constant placed between two existing names has no
     * free value inside the run without breaking that order.
     */
    public static final int abc_text_size_body_1_material = 2131034169;
    public static final int abc_text_size_body_2_material = 2131034170;
    public static final int abc_text_size_button_material = 2131034171;
    public static final int abc_text_size_caption_material = 2131034172;
    public static final int abc_text_size_display_1_material = 2131034173;
    public static final int abc_text_size_display_2_material = 2131034174;
    public static final int abc_text_size_display_3_material = 2131034175;
    public static final int abc_text_size_display_4_material = 2131034176;
    public static final int abc_text_size_headline_material = 2131034177;
    public static final int abc_text_size_large_material = 2131034178;
    public static final int abc_text_size_medium_material = 2131034179;
    public static final int abc_text_size_menu_header_material = 2131034180;
    public static final int abc_text_size_menu_material = 2131034181;
    public static final int abc_text_size_small_material = 2131034182;
    public static final int abc_text_size_subhead_material = 2131034183;
    public static final int abc_text_size_subtitle_material_toolbar = 2131034184;
    public static final int abc_text_size_title_material = 2131034185;
    public static final int abc_text_size_title_material_toolbar = 2131034186;
    /**
     * The prefix changes here from abc_ to compat_, yet the value continues from 2131034186 to
     * 2131034187 with no break. The prefix therefore plays no part in the numbering.
     */
    public static final int compat_button_inset_horizontal_material = 2131034187;
    public static final int compat_button_inset_vertical_material = 2131034188;
    public static final int compat_button_padding_horizontal_material = 2131034189;
    public static final int compat_button_padding_vertical_material = 2131034190;
    public static final int compat_control_corner_material = 2131034191;
    /**
     * disabled_alpha_material_dark (2131034192) and abc_disabled_alpha_material_dark (2131034151)
     * are separate constants with different values. Code must use the exact name it means, since
     * the two ids are not interchangeable.
     */
    public static final int disabled_alpha_material_dark = 2131034192;
    public static final int disabled_alpha_material_light = 2131034193;
    public static final int highlight_alpha_material_colored = 2131034194;
    public static final int highlight_alpha_material_dark = 2131034195;
    public static final int highlight_alpha_material_light = 2131034196;
    public static final int hint_alpha_material_dark = 2131034197;
    public static final int hint_alpha_material_light = 2131034198;
    public static final int hint_pressed_alpha_material_dark = 2131034199;
    public static final int hint_pressed_alpha_material_light = 2131034200;
    /**
     * The notification_ group holds 15 constants, 2131034201 through 2131034215. Within it,
     * right_icon_size sorts before right_side_padding_top, and top_pad before top_pad_large_text,
     * matching their ids.
     */
    public static final int notification_action_icon_size = 2131034201;
    public static final int notification_action_text_size = 2131034202;
    public static final int notification_big_circle_margin = 2131034203;
    public static final int notification_content_margin_start = 2131034204;
    public static final int notification_large_icon_height = 2131034205;
    public static final int notification_large_icon_width = 2131034206;
    public static final int notification_main_column_padding_top = 2131034207;
    public static final int notification_media_narrow_margin = 2131034208;
    public static final int notification_right_icon_size = 2131034209;
    public static final int notification_right_side_padding_top = 2131034210;
    public static final int notification_small_icon_background_padding = 2131034211;
    public static final int notification_small_icon_size_as_large = 2131034212;
    public static final int notification_subtext_size = 2131034213;
    public static final int notification_top_pad = 2131034214;
    public static final int notification_top_pad_large_text = 2131034215;
    /**
     * The tooltip_ group closes the class. Its last field, tooltip_y_offset_touch, holds
     * 2131034223, the largest value here and 111 above the first, which matches 112 fields
     * stepping by one.
     */
    public static final int tooltip_corner_radius = 2131034216;
    public static final int tooltip_horizontal_padding = 2131034217;
    public static final int tooltip_margin = 2131034218;
    public static final int tooltip_precise_anchor_extra_offset = 2131034219;
    public static final int tooltip_precise_anchor_threshold = 2131034220;
    public static final int tooltip_vertical_padding = 2131034221;
    public static final int tooltip_y_offset_non_touch = 2131034222;
    public static final int tooltip_y_offset_touch = 2131034223;
}
