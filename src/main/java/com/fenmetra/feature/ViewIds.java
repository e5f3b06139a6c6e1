/*
 * Supplies 130 compile-time int constants whose values run from 0x7f070000 to 0x7f070081 with no
 * gaps or repeats. Names sort by raw character code, so the all-capital names come first, and
 * camelCase names interleave with snake_case ones by their characters. Callers receive the values
 * inlined at compile time, so editing a number here only takes effect in code rebuilt against it.
 */
package com.fenmetra.feature;

/**
 * Final and holding only static fields, so it is read through the class name and never needs an
 * instance.
 */
public final class  ViewIds {

    /**
     * Capital letters sort before lowercase ones ('A' is 0x41, 'a' is 0x61), which is why ALT
     * through SYM take the first six indices, 0x00 to 0x05.
     */
    public static final int ALT = 0x7f070000;
    public static final int CTRL = 0x7f070001;
    public static final int FUNCTION = 0x7f070002;
    public static final int META = 0x7f070003;
    public static final int SHIFT = 0x7f070004;
    public static final int SYM = 0x7f070005;
    /**
     * The lowercase run starts at index 6. action_bar precedes action_bar_activity_content because
     * a name that is a prefix of another sorts first.
     */
    public static final int action_bar = 0x7f070006;
    public static final int action_bar_activity_content = 0x7f070007;
    public static final int action_bar_container = 0x7f070008;
    public static final int action_bar_root = 0x7f070009;
    public static final int action_bar_spinner = 0x7f07000a;
    public static final int action_bar_subtitle = 0x7f07000b;
    public static final int action_bar_title = 0x7f07000c;
    public static final int action_container = 0x7f07000d;
    public static final int action_context_bar = 0x7f07000e;
    public static final int action_divider = 0x7f07000f;
    public static final int action_image = 0x7f070010;
    public static final int action_menu_divider = 0x7f070011;
    public static final int action_menu_presenter = 0x7f070012;
    public static final int action_mode_bar = 0x7f070013;
    public static final int action_mode_bar_stub = 0x7f070014;
    public static final int action_mode_close_button = 0x7f070015;
    /**
     * action_text sorts before actions because '_' (0x5F) is below 's' (0x73). The underscore form
     * therefore gets 0x16 and the plain plural gets 0x17.
     */
    public static final int action_text = 0x7f070016;
    public static final int actions = 0x7f070017;
    public static final int activity_chooser_view_content = 0x7f070018;
    public static final int add = 0x7f070019;
    /**
     * alertTitle sorts after add even with its capital T, because the comparison is decided at the
     * second character, 'd' against 'l'.
     */
    public static final int alertTitle = 0x7f07001a;
    public static final int all = 0x7f07001b;
    public static final int always = 0x7f07001c;
    public static final int async = 0x7f07001d;
    public static final int beginning = 0x7f07001e;
    public static final int blocking = 0x7f07001f;
    public static final int bottom = 0x7f070020;
    public static final int buttonPanel = 0x7f070021;
    public static final int center = 0x7f070022;
    public static final int center_horizontal = 0x7f070023;
    public static final int center_vertical = 0x7f070024;
    public static final int checkbox = 0x7f070025;
    public static final int chronometer = 0x7f070026;
    public static final int clip_horizontal = 0x7f070027;
    public static final int clip_vertical = 0x7f070028;
    public static final int collapseActionView = 0x7f070029;
    public static final int contentPanel = 0x7f07002a;
    public static final int custom = 0x7f07002b;
    public static final int customPanel = 0x7f07002c;
    public static final int decor_content_parent = 0x7f07002d;
    public static final int default_activity_button = 0x7f07002e;
    public static final int disableHome = 0x7f07002f;
    public static final int edit_query = 0x7f070030;
    public static final int end = 0x7f070031;
    public static final int expand_activities_button = 0x7f070032;
    public static final int expanded_menu = 0x7f070033;
    public static final int fill = 0x7f070034;
    public static final int fill_horizontal = 0x7f070035;
    public static final int fill_vertical = 0x7f070036;
    public static final int forever = 0x7f070037;
    public static final int home = 0x7f070038;
    public static final int homeAsUp = 0x7f070039;
    public static final int icon = 0x7f07003a;
    public static final int icon_group = 0x7f07003b;
    public static final int ifRoom = 0x7f07003c;
    public static final int image = 0x7f07003d;
    public static final int info = 0x7f07003e;
    public static final int italic = 0x7f07003f;
    public static final int left = 0x7f070040;
    public static final int line1 = 0x7f070041;
    public static final int line3 = 0x7f070042;
    /**
     * listMode (0x43) precedes list_item (0x44) because 'M' is 0x4D and '_' is 0x5F, so a capital
     * letter sorts ahead of an underscore in this order.
     */
    public static final int listMode = 0x7f070043;
    public static final int list_item = 0x7f070044;
    public static final int message = 0x7f070045;
    public static final int middle = 0x7f070046;
    public static final int multiply = 0x7f070047;
    public static final int never = 0x7f070048;
    public static final int none = 0x7f070049;
    public static final int normal = 0x7f07004a;
    public static final int notification_background = 0x7f07004b;
    public static final int notification_main_column = 0x7f07004c;
    public static final int notification_main_column_container = 0x7f07004d;
    public static final int parentPanel = 0x7f07004e;
    public static final int progress_circular = 0x7f07004f;
    public static final int progress_horizontal = 0x7f070050;
    public static final int radio = 0x7f070051;
    public static final int right = 0x7f070052;
    public static final int right_icon = 0x7f070053;
    public static final int right_side = 0x7f070054;
    public static final int screen = 0x7f070055;
    public static final int scrollIndicatorDown = 0x7f070056;
    public static final int scrollIndicatorUp = 0x7f070057;
    public static final int scrollView = 0x7f070058;
    public static final int search_badge = 0x7f070059;
    public static final int search_bar = 0x7f07005a;
    public static final int search_button = 0x7f07005b;
    public static final int search_close_btn = 0x7f07005c;
    public static final int search_edit_frame = 0x7f07005d;
    public static final int search_go_btn = 0x7f07005e;
    public static final int search_mag_icon = 0x7f07005f;
    public static final int search_plate = 0x7f070060;
    public static final int search_src_text = 0x7f070061;
    public static final int search_voice_btn = 0x7f070062;
    public static final int select_dialog_listview = 0x7f070063;
    public static final int shortcut = 0x7f070064;
    public static final int showCustom = 0x7f070065;
    public static final int showHome = 0x7f070066;
    public static final int showTitle = 0x7f070067;
    public static final int spacer = 0x7f070068;
    public static final int split_action_bar = 0x7f070069;
    public static final int src_atop = 0x7f07006a;
    public static final int src_in = 0x7f07006b;
    public static final int src_over = 0x7f07006c;
    public static final int start = 0x7f07006d;
    public static final int submenuarrow = 0x7f07006e;
    public static final int submit = 0x7f07006f;
    public static final int submit_area = 0x7f070070;
    public static final int tabMode = 0x7f070071;
    public static final int tag_transition_group = 0x7f070072;
    public static final int text = 0x7f070073;
    /**
     * text2 falls between text and textSpacerNoButtons because '2' (0x32) sorts below 'S' (0x53).
     */
    public static final int text2 = 0x7f070074;
    public static final int textSpacerNoButtons = 0x7f070075;
    public static final int textSpacerNoTitle = 0x7f070076;
    public static final int time = 0x7f070077;
    /**
     * title comes before titleDividerNoCustom and title_template, since a prefix sorts first and
     * 'D' (0x44) is below '_' (0x5F).
     */
    public static final int title = 0x7f070078;
    public static final int titleDividerNoCustom = 0x7f070079;
    public static final int title_template = 0x7f07007a;
    public static final int top = 0x7f07007b;
    public static final int topPanel = 0x7f07007c;
    public static final int uniform = 0x7f07007d;
    public static final int up = 0x7f07007e;
    public static final int useLogo = 0x7f07007f;
    public static final int withText = 0x7f070080;
    /**
     * wrap_content holds the last index, 0x81 (129). With counting from 0 that gives 130 entries,
     * and the next unused value in this sequence is 0x7f070082.
     */
    public static final int wrap_content = 0x7f070081;
}
