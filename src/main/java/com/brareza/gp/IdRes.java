/*
 * Gathers view identifiers as int constants under one class. Most entries are integer literals,
 * and a smaller set copies the matching R.id field. Literal values stay exactly as written even if
 * the generated resource IDs change, so each one has to be kept equal to its resource by hand. The
 * R.id-backed entries take whatever value the resource table holds at build time.
 */
package com.brareza.gp;

public final class IdRes {
    public static final int accessibility_action_clickable_span = 2131230736;

    public static final int accessibility_custom_action_0 = 2131230737;

    /**
     * The numbered custom actions are listed in string order (1, 10 to 19, 2, 20 to 29, 3, 30, 31,
     * 4 to 9), and their values rise by one in that order. The value for action_n is therefore not
     * a base plus n: action_2 is 2131230749, not 2131230738 plus 1.
     */
    public static final int accessibility_custom_action_1 = 2131230738;
    public static final int accessibility_custom_action_10 = 2131230739;
    public static final int accessibility_custom_action_11 = 2131230740;
    public static final int accessibility_custom_action_12 = 2131230741;
    public static final int accessibility_custom_action_13 = 2131230742;
    public static final int accessibility_custom_action_14 = 2131230743;
    public static final int accessibility_custom_action_15 = 2131230744;
    public static final int accessibility_custom_action_16 = 2131230745;
    public static final int accessibility_custom_action_17 = 2131230746;
    public static final int accessibility_custom_action_18 = 2131230747;
    public static final int accessibility_custom_action_19 = 2131230748;

    public static final int accessibility_custom_action_2 = 2131230749;
    public static final int accessibility_custom_action_20 = 2131230750;
    public static final int accessibility_custom_action_21 = 2131230751;
    public static final int accessibility_custom_action_22 = 2131230752;
    public static final int accessibility_custom_action_23 = 2131230753;
    public static final int accessibility_custom_action_24 = 2131230754;
    public static final int accessibility_custom_action_25 = 2131230755;
    public static final int accessibility_custom_action_26 = 2131230756;
    public static final int accessibility_custom_action_27 = 2131230757;
    public static final int accessibility_custom_action_28 = 2131230758;
    public static final int accessibility_custom_action_29 = 2131230759;

    public static final int accessibility_custom_action_3 = 2131230760;
    public static final int accessibility_custom_action_30 = 2131230761;
    public static final int accessibility_custom_action_31 = 2131230762;
    public static final int accessibility_custom_action_4 = 2131230763;
    public static final int accessibility_custom_action_5 = 2131230764;
    public static final int accessibility_custom_action_6 = 2131230765;
    public static final int accessibility_custom_action_7 = 2131230766;
    public static final int accessibility_custom_action_8 = 2131230767;
    public static final int accessibility_custom_action_9 = 2131230768;

    /**
     * Values in this block rise by one per name in alphabetical order, from action0 at 2131230769
     * to action_text at 2131230786, eighteen entries in all.
     */
    public static final int action0 = 2131230769;
    public static final int action_bar = 2131230770;
    public static final int action_bar_activity_content = 2131230771;
    public static final int action_bar_container = 2131230772;
    public static final int action_bar_root = 2131230773;
    public static final int action_bar_spinner = 2131230774;
    public static final int action_bar_subtitle = 2131230775;
    public static final int action_bar_title = 2131230776;
    public static final int action_container = 2131230777;
    public static final int action_context_bar = 2131230778;
    public static final int action_divider = 2131230779;
    public static final int action_image = 2131230780;
    public static final int action_menu_divider = 2131230781;
    public static final int action_menu_presenter = 2131230782;
    public static final int action_mode_bar = 2131230783;
    public static final int action_mode_bar_stub = 2131230784;
    public static final int action_mode_close_button = 2131230785;
    public static final int action_text = 2131230786;

    public static final int actions = 2131230787;
    public static final int activity_chooser_view_content = 2131230788;
    public static final int add = 2131230789;
    public static final int alertTitle = 2131230790;
    /**
     * Values are not contiguous across the class: alertTitle is 2131230790 and async is
     * 2131230797, so no field holds the numbers in between.
     */
    public static final int async = 2131230797;

    public static final int automatic = 2131230802;
    /**
     * back_login takes its value from R.id rather than a literal, as do the bind_, btn_ and edt_
     * entries, close_pay, layout_login, message and userInfo.
     */
    public static final int back_login = R.id.back_login;

    public static final int blocking = 2131230813;

    /**
     * Declaration order does not follow value order here: bottom and box_count are literals, while
     * the bind_ entries between them come from R.id.
     */
    public static final int bottom = 2131230814;
    public static final int bind_cus = R.id.bind_cus;
    public static final int bind_del = R.id.bind_del;
    public static final int bind_name = R.id.bind_name;
    public static final int bind_psw = R.id.bind_psw;
    public static final int bind_username = R.id.bind_username;
    public static final int box_count = 2131230816;

    public static final int browser_actions_header_text = 2131230817;
    public static final int browser_actions_menu_item_icon = 2131230818;

    public static final int browser_actions_menu_item_text = 2131230819;
    public static final int browser_actions_menu_items = 2131230820;
    public static final int browser_actions_menu_view = 2131230821;
    public static final int btn_bind_login = R.id.btn_bind_login;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_facebook_login = R.id.btn_facebook_login;
    public static final int btn_google = R.id.btn_google;
    public static final int btn_login = R.id.btn_login;

    public static final int btn_ok = R.id.btn_ok;

    public static final int btn_other_pay = R.id.btn_other_pay;

    public static final int btn_quick_login = R.id.btn_quick_login;

    /**
     * button is a literal, unlike the btn_ entries just above it.
     */
    public static final int button = 2131230830;

    public static final int buttonPanel = 2131230831;

    public static final int cancel_action = 2131230832;

    public static final int cancel_button = 2131230833;

    public static final int center = 2131230834;

    public static final int checkbox = 2131230839;

    public static final int checked = 2131230840;

    public static final int chronometer = 2131230846;

    public static final int close_pay = R.id.close_pay;
    /**
     * The com_facebook_ entries are ten consecutive literals, from 2131230852 to 2131230861.
     */
    public static final int com_facebook_body_frame = 2131230852;
    public static final int com_facebook_button_xout = 2131230853;
    public static final int com_facebook_device_auth_instructions = 2131230854;
    public static final int com_facebook_fragment_container = 2131230855;
    public static final int com_facebook_login_fragment_progress_bar = 2131230856;
    public static final int com_facebook_smart_instructions_0 = 2131230857;
    public static final int com_facebook_smart_instructions_or = 2131230858;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230859;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230860;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230861;

    public static final int confirmation_code = 2131230863;

    public static final int content = 2131230865;

    public static final int contentPanel = 2131230866;

    public static final int custom = 2131230869;
    public static final int customPanel = 2131230870;
    public static final int decor_content_parent = 2131230875;
    public static final int default_activity_button = 2131230876;
    public static final int dialog_button = 2131230883;
    public static final int display_always = 2131230889;
    public static final int edit_query = 2131230900;
    public static final int edt_general_name = R.id.edt_general_name;
    public static final int edt_psw = R.id.edt_psw;

    public static final int end = 2131230903;
    public static final int end_padder = 2131230904;
    public static final int expand_activities_button = 2131230908;
    public static final int expanded_menu = 2131230909;

    public static final int forever = 2131230919;
    public static final int fragment_container_view_tag = 2131230920;
    public static final int group_divider = 2131230926;
    public static final int home = 2131230929;
    public static final int icon = 2131230932;
    public static final int icon_group = 2131230933;
    public static final int image = 2131230937;
    public static final int info = 2131230938;
    public static final int inline = 2131230939;
    public static final int italic = 2131230941;
    public static final int large = 2131230946;
    public static final int layout_login = R.id.layout_login;


    /**
     * LinearLayout holds the smallest value in the class, 2131230725, although it is declared
     * after layout_login; declaration order has no effect on the values.
     */
    public static final int LinearLayout = 2131230725;

    public static final int left = 2131230950;
    public static final int line1 = 2131230951;
    public static final int line3 = 2131230952;
    public static final int listMode = 2131230954;
    public static final int list_item = 2131230955;
    public static final int media_actions = 2131230958;
    /**
     * message takes R.id.message, so it follows the resource table while its neighbours stay
     * fixed.
     */
    public static final int message = R.id.message;
    public static final int messenger_send_button = 2131230960;
    public static final int multiply = 2131230991;
    public static final int never_display = 2131230994;
    public static final int none = 2131230996;
    public static final int normal = 2131230997;
    public static final int notification_background = 2131230998;
    public static final int notification_main_column = 2131230999;
    public static final int notification_main_column_container = 2131231000;
    public static final int off = 2131231001;
    public static final int on = 2131231002;
    public static final int open_graph = 2131231003;
    public static final int page = 2131231006;
    public static final int parentPanel = 2131231009;
    public static final int progress_bar = 2131231021;
    public static final int progress_circular = 2131231022;
    public static final int progress_horizontal = 2131231023;
    public static final int radio = 2131231024;

    public static final int right = 2131231028;
    public static final int right_icon = 2131231029;
    public static final int right_side = 2131231030;
    public static final int screen = 2131231037;
    public static final int scrollIndicatorDown = 2131231039;
    public static final int scrollIndicatorUp = 2131231040;

    public static final int scrollView = 2131231041;
    public static final int search_badge = 2131231043;
    public static final int search_bar = 2131231044;
    public static final int search_button = 2131231045;
    public static final int search_close_btn = 2131231046;
    public static final int search_edit_frame = 2131231047;
    public static final int search_go_btn = 2131231048;
    public static final int search_mag_icon = 2131231049;
    public static final int search_plate = 2131231050;
    public static final int search_src_text = 2131231051;
    public static final int search_voice_btn = 2131231052;
    public static final int select_dialog_listview = 2131231053;
    public static final int shortcut = 2131231055;
    public static final int small = 2131231062;
    public static final int spacer = 2131231068;
    public static final int special_effects_controller_view_tag = 2131231069;
    public static final int split_action_bar = 2131231071;
    public static final int src_atop = 2131231075;
    public static final int src_in = 2131231076;
    public static final int src_over = 2131231077;
    public static final int standard = 2131231078;
    public static final int start = 2131231079;
    public static final int status_bar_latest_event_content = 2131231084;
    public static final int submenuarrow = 2131231087;
    public static final int submit_area = 2131231088;
    public static final int tabMode = 2131231089;
    /**
     * The tag_ entries are eight consecutive literals, from 2131231090 to 2131231097.
     */
    public static final int tag_accessibility_actions = 2131231090;
    public static final int tag_accessibility_clickable_spans = 2131231091;

    public static final int tag_accessibility_heading = 2131231092;
    public static final int tag_accessibility_pane_title = 2131231093;
    public static final int tag_screen_reader_focusable = 2131231094;
    public static final int tag_transition_group = 2131231095;
    public static final int tag_unhandled_key_event_manager = 2131231096;
    public static final int tag_unhandled_key_listeners = 2131231097;
    public static final int text = 2131231102;
    public static final int text2 = 2131231103;
    public static final int textSpacerNoButtons = 2131231105;
    public static final int textSpacerNoTitle = 2131231106;
    public static final int time = 2131231116;
    public static final int title = 2131231117;
    public static final int titleDividerNoCustom = 2131231118;
    public static final int title_template = 2131231119;
    public static final int top = 2131231121;
    public static final int topPanel = 2131231122;
    public static final int unchecked = 2131231132;

    public static final int uniform = 2131231133;
    public static final int unknown = 2131231134;

    public static final int up = 2131231136;
    /**
     * userInfo is the last R.id-backed entry; every entry after it is a literal.
     */
    public static final int userInfo = R.id.userInfo;
    public static final int view_tree_lifecycle_owner = 2131231140;
    public static final int view_tree_saved_state_registry_owner = 2131231141;
    public static final int view_tree_view_model_store_owner = 2131231142;
    public static final int visible_removing_fragment_view_tag = 2131231144;
    /**
     * wrap_content holds the largest value in the class, 2131231148.
     */
    public static final int wrap_content = 2131231148;
}
