/*
 * Maps drawable resource names to the integer IDs that Android resource APIs take, so code can
 * refer to an image, shape or selector by a named constant instead of a raw number. Every field is
 * a public static final int, and all but one are compile-time constants whose values the Java
 * compiler copies into each class that reads them. The single exception is assigned in a static
 * initializer, so callers read it from this class at run time once the class is initialized. The
 * class holds no other state and needs no call order; any code may read any field at any time.
 */
package com.evdedex.messaging.sdk;

/**
 * It declares no constructor, and being abstract it cannot be instantiated, so it serves only as a
 * namespace for its static fields. The dollar sign is a legal Java identifier character, so the
 * type name is exactly R$drawable and callers must write it that way. It is declared as a
 * top-level class, not as a nested one.
 */
public abstract class R$drawable {
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE: a package byte, a type byte,
     * then an entry index. For 0x7f080007 that gives package 0x7f, type 0x08 and entry 0x0007.
     * Every value in this class shares the 0x7f08 prefix, so only the low 16 bits tell two
     * drawables apart. These numbers must match the resource table packaged with the app, or a
     * lookup returns the wrong drawable or throws a not-found exception.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * The entry index jumps here from 0x000a to 0x000c, and no field uses 0x000b. Because indices
     * are not contiguous, a value cannot be derived from its neighbour by adding one, so each
     * constant has to be read as written.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    /**
     * Another skipped index: 0x0010 is followed by 0x0012, so no field uses 0x0011.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * The index rises from 0x005c to 0x0061 between these two lines, so the four entries 0x005d to
     * 0x0060 have no field here.
     */
    public static final int avd_hide_password = 0x7f080061;
    public static final int avd_show_password = 0x7f080062;
    public static final int border_drawable = 0x7f080064;
    /**
     * From here the nineteen entries 0x0071 through 0x0083 run without gaps, one per field in name
     * order.
     */
    public static final int common_full_open_on_phone = 0x7f080071;
    public static final int common_google_signin_btn_icon_dark = 0x7f080072;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080073;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080074;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080075;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080076;
    public static final int common_google_signin_btn_icon_light = 0x7f080077;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080078;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080079;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08007a;
    public static final int common_google_signin_btn_text_dark = 0x7f08007b;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08007c;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f08007d;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08007e;
    public static final int common_google_signin_btn_text_disabled = 0x7f08007f;
    public static final int common_google_signin_btn_text_light = 0x7f080080;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080081;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080082;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080083;
    /**
     * After 0x0083 the next value is 0x0089, so the five indices 0x0084 to 0x0088 have no field
     * here.
     */
    public static final int conversation_background = 0x7f080089;
    public static final int design_bottom_navigation_item_background = 0x7f08008e;
    public static final int design_fab_background = 0x7f08008f;
    public static final int design_ic_visibility = 0x7f080090;
    public static final int design_ic_visibility_off = 0x7f080091;
    public static final int design_password_eye = 0x7f080092;
    public static final int design_snackbar_background = 0x7f080093;
    /**
     * The index jumps from 0x0093 to 0x00c5 here, so the 49 indices between them have no field in
     * this class.
     */
    public static final int googleg_disabled_color_18 = 0x7f0800c5;
    public static final int googleg_standard_color_18 = 0x7f0800c6;
    public static final int ic_more_vert_black_24dp = 0x7f0800f6;
    /**
     * From 0x00f6 to 0x0179 is the widest gap in the class: 130 indices with no field.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f080179;
    public static final int ic_mtrl_chip_checked_circle = 0x7f08017a;
    public static final int ic_mtrl_chip_close_circle = 0x7f08017b;
    /**
     * Entries 0x018a through 0x01d7 form one unbroken run of 78 values across the lp_messaging,
     * lpinfra and lpmessaging names. Within this block each field's index is exactly one more than
     * the field above it.
     */
    public static final int lp_messaging_dummy_file_thumbnal = 0x7f08018a;
    public static final int lp_messaging_ui_brand_logo = 0x7f08018b;
    public static final int lp_messaging_ui_ic_agent_avatar = 0x7f08018c;
    /**
     * The four typing-frame fields hold consecutive indices 0x018d to 0x0190, in the same order as
     * their numeric suffixes 00 to 03.
     */
    public static final int lp_messaging_ui_ic_agent_typing_frame_00 = 0x7f08018d;
    public static final int lp_messaging_ui_ic_agent_typing_frame_01 = 0x7f08018e;
    public static final int lp_messaging_ui_ic_agent_typing_frame_02 = 0x7f08018f;
    public static final int lp_messaging_ui_ic_agent_typing_frame_03 = 0x7f080190;
    public static final int lp_messaging_ui_ic_voice_pause = 0x7f080191;
    public static final int lp_messaging_ui_ic_voice_play = 0x7f080192;
    public static final int lp_messaging_ui_icon_image_broken = 0x7f080193;
    public static final int lp_messaging_ui_sc_quick_reply_button_background = 0x7f080194;
    public static final int lp_messaging_ui_typing_animation_frames = 0x7f080195;
    public static final int lp_progress_bar_image = 0x7f080196;
    public static final int lpinfra_close_btn = 0x7f080197;
    public static final int lpinfra_ui_avatar_brand_bubble_shape = 0x7f080198;
    public static final int lpinfra_ui_avatar_bubble_shape = 0x7f080199;
    public static final int lpinfra_ui_avatar_csat_shape = 0x7f08019a;
    public static final int lpinfra_ui_bg_recycler_header = 0x7f08019b;
    public static final int lpinfra_ui_chat_bubble_end = 0x7f08019c;
    public static final int lpinfra_ui_chat_bubble_start = 0x7f08019d;
    public static final int lpinfra_ui_chat_form_bubble = 0x7f08019e;
    public static final int lpinfra_ui_chat_header_rect = 0x7f08019f;
    public static final int lpinfra_ui_chat_url_bubble_bottom_start = 0x7f0801a0;
    public static final int lpinfra_ui_chat_url_bubble_top_start = 0x7f0801a1;
    public static final int lpinfra_ui_chat_url_preview_bubble = 0x7f0801a2;
    public static final int lpinfra_ui_cursor_white = 0x7f0801a3;
    public static final int lpinfra_ui_ic_attach = 0x7f0801a4;
    public static final int lpinfra_ui_ic_close = 0x7f0801a5;
    public static final int lpinfra_ui_ic_mic = 0x7f0801a6;
    public static final int lpinfra_ui_ic_send_disabled = 0x7f0801a7;
    public static final int lpinfra_ui_ic_voice_trash = 0x7f0801a8;
    public static final int lpinfra_ui_scroll_down_indicator_shape = 0x7f0801a9;
    public static final int lpinfra_ui_scroll_down_unread_counter_shape = 0x7f0801aa;
    public static final int lpinfra_ui_tooltip_background = 0x7f0801ab;
    public static final int lpinfra_ui_unread_indicator_bubble_shape = 0x7f0801ac;
    public static final int lpmessaging_ui_attachment_menu_item_background = 0x7f0801ad;
    public static final int lpmessaging_ui_background_color_selector = 0x7f0801ae;
    public static final int lpmessaging_ui_chat_bubble_brand = 0x7f0801af;
    public static final int lpmessaging_ui_chat_form_divider = 0x7f0801b0;
    public static final int lpmessaging_ui_consumer_bubble_background = 0x7f0801b1;
    public static final int lpmessaging_ui_consumer_url_bubble_buttom_background = 0x7f0801b2;
    public static final int lpmessaging_ui_consumer_url_bubble_rounded_buttom_background = 0x7f0801b3;
    public static final int lpmessaging_ui_consumer_url_bubble_rounded_top_background = 0x7f0801b4;
    public static final int lpmessaging_ui_consumer_url_bubble_top_background = 0x7f0801b5;
    public static final int lpmessaging_ui_csat_btn_default = 0x7f0801b6;
    public static final int lpmessaging_ui_csat_btn_selected = 0x7f0801b7;
    public static final int lpmessaging_ui_csat_check = 0x7f0801b8;
    public static final int lpmessaging_ui_drawable_left = 0x7f0801b9;
    public static final int lpmessaging_ui_feedback_fragment_button_background_selector = 0x7f0801ba;
    public static final int lpmessaging_ui_feedback_fragment_button_text_color_selector = 0x7f0801bb;
    public static final int lpmessaging_ui_feedback_submit_button = 0x7f0801bc;
    public static final int lpmessaging_ui_feedback_submit_button_background_selector = 0x7f0801bd;
    public static final int lpmessaging_ui_feedback_submit_button_disabled = 0x7f0801be;
    public static final int lpmessaging_ui_feedback_submit_button_text_selector = 0x7f0801bf;
    public static final int lpmessaging_ui_ic_camera = 0x7f0801c0;
    public static final int lpmessaging_ui_ic_gallery = 0x7f0801c1;
    public static final int lpmessaging_ui_ic_msg_error = 0x7f0801c2;
    public static final int lpmessaging_ui_ic_msg_read = 0x7f0801c3;
    public static final int lpmessaging_ui_ic_msg_received = 0x7f0801c4;
    public static final int lpmessaging_ui_ic_msg_sent = 0x7f0801c5;
    public static final int lpmessaging_ui_ic_pci_form_error = 0x7f0801c6;
    public static final int lpmessaging_ui_ic_pci_form_form = 0x7f0801c7;
    public static final int lpmessaging_ui_ic_pci_form_form_without_status = 0x7f0801c8;
    public static final int lpmessaging_ui_ic_pci_form_no_access = 0x7f0801c9;
    public static final int lpmessaging_ui_ic_pci_form_submitted = 0x7f0801ca;
    public static final int lpmessaging_ui_ic_state_sending = 0x7f0801cb;
    public static final int lpmessaging_ui_image_download = 0x7f0801cc;
    public static final int lpmessaging_ui_image_error_download = 0x7f0801cd;
    public static final int lpmessaging_ui_image_light_large = 0x7f0801ce;
    public static final int lpmessaging_ui_image_progress_bar = 0x7f0801cf;
    public static final int lpmessaging_ui_menu_rect = 0x7f0801d0;
    public static final int lpmessaging_ui_menu_rect_select = 0x7f0801d1;
    public static final int lpmessaging_ui_scroll_down_arrow = 0x7f0801d2;
    public static final int lpmessaging_ui_secure_form_progress_bar = 0x7f0801d3;
    public static final int lpmessaging_ui_star_empty = 0x7f0801d4;
    public static final int lpmessaging_ui_star_full = 0x7f0801d5;
    public static final int lpmessaging_ui_voice_download = 0x7f0801d6;
    public static final int lpmessaging_ui_voice_progress_bar = 0x7f0801d7;
    /**
     * The index jumps from 0x01d7 to 0x0206, so 46 indices have no field here.
     */
    public static final int mtrl_tabs_default_indicator = 0x7f080206;
    public static final int navigation_empty_icon = 0x7f080207;
    public static final int notification_action_background = 0x7f080208;
    /**
     * No field uses 0x0209, which lies between notification_action_background and notification_bg,
     * so the notification entries are not one unbroken run.
     */
    public static final int notification_bg = 0x7f08020a;
    public static final int notification_bg_low = 0x7f08020b;
    public static final int notification_bg_low_normal = 0x7f08020c;
    public static final int notification_bg_low_pressed = 0x7f08020d;
    public static final int notification_bg_normal = 0x7f08020e;
    public static final int notification_bg_normal_pressed = 0x7f08020f;
    public static final int notification_icon_background = 0x7f080210;
    public static final int notification_template_icon_bg = 0x7f080211;
    public static final int notification_template_icon_low_bg = 0x7f080212;
    public static final int notification_tile_bg = 0x7f080213;
    public static final int notify_panel_notification_icon_bg = 0x7f080214;
    /**
     * Index 0x0215 is skipped before ripple, and the four indices 0x0217 to 0x021a are skipped
     * after it.
     */
    public static final int ripple = 0x7f080216;
    public static final int tooltip_frame_dark = 0x7f08021b;
    public static final int tooltip_frame_light = 0x7f08021c;
    public static final int vertical_border_line = 0x7f08021d;
    /**
     * The field has no initializer where it is declared, so it is not a constant variable under
     * the Java rules even though its value never changes. Callers therefore load it from this
     * class at run time rather than having the number copied into their own bytecode. Unlike every
     * other field here, it cannot appear in a switch case label or an annotation value. Its
     * position at the end of the class does not follow the ascending order of the others.
     */
    public static final int evdedex_icon;

    static {
        // This block runs once, when the class is initialized, and must assign the field exactly
        // once or the compiler rejects the class. The value 0x7f080188 has the same 0x7f08 prefix
        // as the rest and entry index 0x0188. That index lies in the unused span between 0x017b
        // and 0x018a and equals no other value in this class. Because callers read the field at
        // run time, changing this number reaches them without recompiling them. A change to any
        // other field does not reach callers that were already compiled.
        evdedex_icon = 0x7f080188;
    }
}
