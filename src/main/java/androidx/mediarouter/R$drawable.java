/*
 * Holds integer identifiers for drawable resources as constants on one abstract class, so other
 * code can pass a named field wherever an int drawable ID is expected instead of writing the raw
 * number. Every value shares the upper 16 bits 0x7f08, which by the Android resource ID layout
 * means one package byte and one type byte; only the low 16 bits differ. Names are listed
 * alphabetically and their values rise in the same order. Most fields are compile-time constants.
 * Four are blank finals that the static initializer at the end assigns, so for those four the
 * class initializer runs before their values can be read.
 */
package androidx.mediarouter;

/**
 * Serves only as a holder for static constants. Being abstract, it cannot be instantiated with
 * new, and no instance members are declared, so callers always read these fields statically. Any
 * field declared here with an inline literal is a Java constant variable, so the compiler copies
 * its value into every class that uses it. Changing such a value therefore has no effect on
 * already compiled callers until they are recompiled as well.
 */
public abstract class R$drawable {

    /**
     * The lowest value in the class. Across the whole list each later field has a larger value
     * than the one before it, matching the alphabetical order of the names. That ordering holds
     * for the values shown here; code that sorts or compares these IDs numerically depends on it
     * staying that way.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    /**
     * Forms a numbered pair with the next field, suffix 000 then 015, with consecutive values
     * 0x7f08000c and 0x7f08000d. The suffixes are part of the names only. Nothing in this class
     * links the number in a name to the number of steps between values.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    /**
     * The name suffixes 00001 and 00012 differ by eleven, yet the values 0x7f080014 and 0x7f080015
     * differ by one. This shows that numbers embedded in names cannot be used to compute IDs.
     */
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
    /**
     * Ends the run of abc_ entries at 0x7f08005c. The next field jumps to 0x7f080065, so the IDs
     * in this class do not form a dense range. Iterating from one value to another by adding 1
     * would produce integers that match none of these fields.
     */
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * Eight btn_ entries follow, running without a gap from 0x7f080065 to 0x7f08006c. Before them
     * the sequence skips eight values after 0x7f08005c.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080065;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080066;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080067;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080068;
    public static final int btn_radio_off_mtrl = 0x7f080069;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08006a;
    public static final int btn_radio_on_mtrl = 0x7f08006b;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08006c;
    /**
     * Begins the ic_ block at 0x7f0800c9, which is well above the previous 0x7f08006c. Lookups
     * keyed by these IDs should treat each value as an opaque key, not as an index into an array.
     */
    public static final int ic_audiotrack_dark = 0x7f0800c9;
    public static final int ic_audiotrack_light = 0x7f0800ca;
    public static final int ic_checked_checkbox = 0x7f0800cb;
    public static final int ic_dialog_close_dark = 0x7f0800cc;
    public static final int ic_dialog_close_light = 0x7f0800cd;
    /**
     * Starts sixteen collapse frames numbered 00 to 15, with consecutive values. Frame n has the
     * value 0x7f0800ce + n; for example, n = 15 gives 0xce + 0xf = 0xdd, which matches
     * ic_group_collapse_15. This arithmetic holds only for the values as assigned in this class.
     */
    public static final int ic_group_collapse_00 = 0x7f0800ce;
    public static final int ic_group_collapse_01 = 0x7f0800cf;
    public static final int ic_group_collapse_02 = 0x7f0800d0;
    public static final int ic_group_collapse_03 = 0x7f0800d1;
    public static final int ic_group_collapse_04 = 0x7f0800d2;
    public static final int ic_group_collapse_05 = 0x7f0800d3;
    public static final int ic_group_collapse_06 = 0x7f0800d4;
    public static final int ic_group_collapse_07 = 0x7f0800d5;
    public static final int ic_group_collapse_08 = 0x7f0800d6;
    public static final int ic_group_collapse_09 = 0x7f0800d7;
    public static final int ic_group_collapse_10 = 0x7f0800d8;
    public static final int ic_group_collapse_11 = 0x7f0800d9;
    public static final int ic_group_collapse_12 = 0x7f0800da;
    public static final int ic_group_collapse_13 = 0x7f0800db;
    public static final int ic_group_collapse_14 = 0x7f0800dc;
    public static final int ic_group_collapse_15 = 0x7f0800dd;
    /**
     * Sixteen expand frames follow directly after the last collapse frame, which is 0x7f0800dd.
     * Frame n has the value 0x7f0800de + n, so frame 15 is 0xde + 15 = 0xed, matching
     * ic_group_expand_15. A loop over the frames can reference the fields by name, or it can rely
     * on this numbering.
     */
    public static final int ic_group_expand_00 = 0x7f0800de;
    public static final int ic_group_expand_01 = 0x7f0800df;
    public static final int ic_group_expand_02 = 0x7f0800e0;
    public static final int ic_group_expand_03 = 0x7f0800e1;
    public static final int ic_group_expand_04 = 0x7f0800e2;
    public static final int ic_group_expand_05 = 0x7f0800e3;
    public static final int ic_group_expand_06 = 0x7f0800e4;
    public static final int ic_group_expand_07 = 0x7f0800e5;
    public static final int ic_group_expand_08 = 0x7f0800e6;
    public static final int ic_group_expand_09 = 0x7f0800e7;
    public static final int ic_group_expand_10 = 0x7f0800e8;
    public static final int ic_group_expand_11 = 0x7f0800e9;
    public static final int ic_group_expand_12 = 0x7f0800ea;
    public static final int ic_group_expand_13 = 0x7f0800eb;
    public static final int ic_group_expand_14 = 0x7f0800ec;
    public static final int ic_group_expand_15 = 0x7f0800ed;
    /**
     * Three name stems, pause, play and stop, each come as a _dark and _light pair with adjacent
     * values. The dark entry always has the even value here: 0xf0, 0xf2 and 0xf4. The sequence
     * skips 0xee and 0xef after the last expand frame.
     */
    public static final int ic_media_pause_dark = 0x7f0800f0;
    public static final int ic_media_pause_light = 0x7f0800f1;
    public static final int ic_media_play_dark = 0x7f0800f2;
    public static final int ic_media_play_light = 0x7f0800f3;
    public static final int ic_media_stop_dark = 0x7f0800f4;
    public static final int ic_media_stop_light = 0x7f0800f5;
    /**
     * Begins 31 numbered steps, 00 to 30, each with a _dark field followed by a _light field. Step
     * NN dark has the value 0x7f0800f7 + 2*NN. For NN = 30 that gives 0xf7 + 0x3c = 0x133, which
     * matches ic_mr_button_connected_30_dark, and the light field of each step is that value plus
     * 1.
     */
    public static final int ic_mr_button_connected_00_dark = 0x7f0800f7;
    public static final int ic_mr_button_connected_00_light = 0x7f0800f8;
    public static final int ic_mr_button_connected_01_dark = 0x7f0800f9;
    public static final int ic_mr_button_connected_01_light = 0x7f0800fa;
    public static final int ic_mr_button_connected_02_dark = 0x7f0800fb;
    public static final int ic_mr_button_connected_02_light = 0x7f0800fc;
    public static final int ic_mr_button_connected_03_dark = 0x7f0800fd;
    public static final int ic_mr_button_connected_03_light = 0x7f0800fe;
    public static final int ic_mr_button_connected_04_dark = 0x7f0800ff;
    public static final int ic_mr_button_connected_04_light = 0x7f080100;
    public static final int ic_mr_button_connected_05_dark = 0x7f080101;
    public static final int ic_mr_button_connected_05_light = 0x7f080102;
    public static final int ic_mr_button_connected_06_dark = 0x7f080103;
    public static final int ic_mr_button_connected_06_light = 0x7f080104;
    public static final int ic_mr_button_connected_07_dark = 0x7f080105;
    public static final int ic_mr_button_connected_07_light = 0x7f080106;
    public static final int ic_mr_button_connected_08_dark = 0x7f080107;
    public static final int ic_mr_button_connected_08_light = 0x7f080108;
    public static final int ic_mr_button_connected_09_dark = 0x7f080109;
    public static final int ic_mr_button_connected_09_light = 0x7f08010a;
    public static final int ic_mr_button_connected_10_dark = 0x7f08010b;
    public static final int ic_mr_button_connected_10_light = 0x7f08010c;
    public static final int ic_mr_button_connected_11_dark = 0x7f08010d;
    public static final int ic_mr_button_connected_11_light = 0x7f08010e;
    public static final int ic_mr_button_connected_12_dark = 0x7f08010f;
    public static final int ic_mr_button_connected_12_light = 0x7f080110;
    public static final int ic_mr_button_connected_13_dark = 0x7f080111;
    public static final int ic_mr_button_connected_13_light = 0x7f080112;
    public static final int ic_mr_button_connected_14_dark = 0x7f080113;
    public static final int ic_mr_button_connected_14_light = 0x7f080114;
    public static final int ic_mr_button_connected_15_dark = 0x7f080115;
    public static final int ic_mr_button_connected_15_light = 0x7f080116;
    public static final int ic_mr_button_connected_16_dark = 0x7f080117;
    public static final int ic_mr_button_connected_16_light = 0x7f080118;
    public static final int ic_mr_button_connected_17_dark = 0x7f080119;
    public static final int ic_mr_button_connected_17_light = 0x7f08011a;
    public static final int ic_mr_button_connected_18_dark = 0x7f08011b;
    public static final int ic_mr_button_connected_18_light = 0x7f08011c;
    public static final int ic_mr_button_connected_19_dark = 0x7f08011d;
    public static final int ic_mr_button_connected_19_light = 0x7f08011e;
    public static final int ic_mr_button_connected_20_dark = 0x7f08011f;
    public static final int ic_mr_button_connected_20_light = 0x7f080120;
    public static final int ic_mr_button_connected_21_dark = 0x7f080121;
    public static final int ic_mr_button_connected_21_light = 0x7f080122;
    public static final int ic_mr_button_connected_22_dark = 0x7f080123;
    public static final int ic_mr_button_connected_22_light = 0x7f080124;
    public static final int ic_mr_button_connected_23_dark = 0x7f080125;
    public static final int ic_mr_button_connected_23_light = 0x7f080126;
    public static final int ic_mr_button_connected_24_dark = 0x7f080127;
    public static final int ic_mr_button_connected_24_light = 0x7f080128;
    public static final int ic_mr_button_connected_25_dark = 0x7f080129;
    public static final int ic_mr_button_connected_25_light = 0x7f08012a;
    public static final int ic_mr_button_connected_26_dark = 0x7f08012b;
    public static final int ic_mr_button_connected_26_light = 0x7f08012c;
    public static final int ic_mr_button_connected_27_dark = 0x7f08012d;
    public static final int ic_mr_button_connected_27_light = 0x7f08012e;
    public static final int ic_mr_button_connected_28_dark = 0x7f08012f;
    public static final int ic_mr_button_connected_28_light = 0x7f080130;
    public static final int ic_mr_button_connected_29_dark = 0x7f080131;
    public static final int ic_mr_button_connected_29_light = 0x7f080132;
    /**
     * Closes the connected sequence at 0x7f080134 for the light entry. The connecting sequence
     * starts at the very next value, 0x7f080135, with no gap between the two runs.
     */
    public static final int ic_mr_button_connected_30_dark = 0x7f080133;
    public static final int ic_mr_button_connected_30_light = 0x7f080134;
    /**
     * Second run of 31 dark and light steps. Step NN dark has the value 0x7f080135 + 2*NN and
     * light has that value plus 1. For the last field, NN = 30 light, the calculation is 0x135 +
     * 60 + 1 = 0x172, which matches ic_mr_button_connecting_30_light. A run therefore spans 62
     * consecutive values.
     */
    public static final int ic_mr_button_connecting_00_dark = 0x7f080135;
    public static final int ic_mr_button_connecting_00_light = 0x7f080136;
    public static final int ic_mr_button_connecting_01_dark = 0x7f080137;
    public static final int ic_mr_button_connecting_01_light = 0x7f080138;
    public static final int ic_mr_button_connecting_02_dark = 0x7f080139;
    public static final int ic_mr_button_connecting_02_light = 0x7f08013a;
    public static final int ic_mr_button_connecting_03_dark = 0x7f08013b;
    public static final int ic_mr_button_connecting_03_light = 0x7f08013c;
    public static final int ic_mr_button_connecting_04_dark = 0x7f08013d;
    public static final int ic_mr_button_connecting_04_light = 0x7f08013e;
    public static final int ic_mr_button_connecting_05_dark = 0x7f08013f;
    public static final int ic_mr_button_connecting_05_light = 0x7f080140;
    public static final int ic_mr_button_connecting_06_dark = 0x7f080141;
    public static final int ic_mr_button_connecting_06_light = 0x7f080142;
    public static final int ic_mr_button_connecting_07_dark = 0x7f080143;
    public static final int ic_mr_button_connecting_07_light = 0x7f080144;
    public static final int ic_mr_button_connecting_08_dark = 0x7f080145;
    public static final int ic_mr_button_connecting_08_light = 0x7f080146;
    public static final int ic_mr_button_connecting_09_dark = 0x7f080147;
    public static final int ic_mr_button_connecting_09_light = 0x7f080148;
    public static final int ic_mr_button_connecting_10_dark = 0x7f080149;
    public static final int ic_mr_button_connecting_10_light = 0x7f08014a;
    public static final int ic_mr_button_connecting_11_dark = 0x7f08014b;
    public static final int ic_mr_button_connecting_11_light = 0x7f08014c;
    public static final int ic_mr_button_connecting_12_dark = 0x7f08014d;
    public static final int ic_mr_button_connecting_12_light = 0x7f08014e;
    public static final int ic_mr_button_connecting_13_dark = 0x7f08014f;
    public static final int ic_mr_button_connecting_13_light = 0x7f080150;
    public static final int ic_mr_button_connecting_14_dark = 0x7f080151;
    public static final int ic_mr_button_connecting_14_light = 0x7f080152;
    public static final int ic_mr_button_connecting_15_dark = 0x7f080153;
    public static final int ic_mr_button_connecting_15_light = 0x7f080154;
    public static final int ic_mr_button_connecting_16_dark = 0x7f080155;
    public static final int ic_mr_button_connecting_16_light = 0x7f080156;
    public static final int ic_mr_button_connecting_17_dark = 0x7f080157;
    public static final int ic_mr_button_connecting_17_light = 0x7f080158;
    public static final int ic_mr_button_connecting_18_dark = 0x7f080159;
    public static final int ic_mr_button_connecting_18_light = 0x7f08015a;
    public static final int ic_mr_button_connecting_19_dark = 0x7f08015b;
    public static final int ic_mr_button_connecting_19_light = 0x7f08015c;
    public static final int ic_mr_button_connecting_20_dark = 0x7f08015d;
    public static final int ic_mr_button_connecting_20_light = 0x7f08015e;
    public static final int ic_mr_button_connecting_21_dark = 0x7f08015f;
    public static final int ic_mr_button_connecting_21_light = 0x7f080160;
    public static final int ic_mr_button_connecting_22_dark = 0x7f080161;
    public static final int ic_mr_button_connecting_22_light = 0x7f080162;
    public static final int ic_mr_button_connecting_23_dark = 0x7f080163;
    public static final int ic_mr_button_connecting_23_light = 0x7f080164;
    public static final int ic_mr_button_connecting_24_dark = 0x7f080165;
    public static final int ic_mr_button_connecting_24_light = 0x7f080166;
    public static final int ic_mr_button_connecting_25_dark = 0x7f080167;
    public static final int ic_mr_button_connecting_25_light = 0x7f080168;
    public static final int ic_mr_button_connecting_26_dark = 0x7f080169;
    public static final int ic_mr_button_connecting_26_light = 0x7f08016a;
    public static final int ic_mr_button_connecting_27_dark = 0x7f08016b;
    public static final int ic_mr_button_connecting_27_light = 0x7f08016c;
    public static final int ic_mr_button_connecting_28_dark = 0x7f08016d;
    public static final int ic_mr_button_connecting_28_light = 0x7f08016e;
    public static final int ic_mr_button_connecting_29_dark = 0x7f08016f;
    public static final int ic_mr_button_connecting_29_light = 0x7f080170;
    public static final int ic_mr_button_connecting_30_dark = 0x7f080171;
    public static final int ic_mr_button_connecting_30_light = 0x7f080172;
    /**
     * The unnumbered disabled and disconnected pairs come straight after the connecting run, at
     * 0x173 to 0x176. Their names are outside the numbered pattern, so no step index maps to them.
     */
    public static final int ic_mr_button_disabled_dark = 0x7f080173;
    public static final int ic_mr_button_disabled_light = 0x7f080174;
    public static final int ic_mr_button_disconnected_dark = 0x7f080175;
    public static final int ic_mr_button_disconnected_light = 0x7f080176;
    /**
     * ic_mr_button_grey is a single entry without a _dark or _light partner. Code that picks a
     * variant by suffix has no pair to choose from for this name.
     */
    public static final int ic_mr_button_grey = 0x7f080177;
    /**
     * The value jumps from 0x177 to 0x17c here, another gap of four unassigned integers within the
     * same 0x7f08 prefix.
     */
    public static final int ic_unchecked_checkbox = 0x7f08017c;
    public static final int ic_vol_mute = 0x7f08017d;
    public static final int ic_vol_type_speaker_dark = 0x7f08017e;
    public static final int ic_vol_type_speaker_group_dark = 0x7f08017f;
    public static final int ic_vol_type_speaker_group_light = 0x7f080180;
    public static final int ic_vol_type_speaker_light = 0x7f080181;
    public static final int ic_vol_type_tv_dark = 0x7f080182;
    public static final int ic_vol_type_tv_light = 0x7f080183;
    public static final int ic_vol_unmute = 0x7f080184;
    /**
     * The mr_ block starts at 0x7f0801e2, well after the ic_ block ends at 0x184. The four
     * connected and connecting fields alternate dark and light, like the numbered ic_ runs.
     */
    public static final int mr_button_connected_dark = 0x7f0801e2;
    public static final int mr_button_connected_light = 0x7f0801e3;
    public static final int mr_button_connecting_dark = 0x7f0801e4;
    public static final int mr_button_connecting_light = 0x7f0801e5;
    /**
     * mr_button_dark and mr_button_light each have a _static sibling directly after them by value:
     * 0x1e6 and 0x1e7, then 0x1e8 and 0x1e9.
     */
    public static final int mr_button_dark = 0x7f0801e6;
    public static final int mr_button_dark_static = 0x7f0801e7;
    public static final int mr_button_light = 0x7f0801e8;
    public static final int mr_button_light_static = 0x7f0801e9;
    /**
     * Declared as a blank final, with its value assigned in the static initializer at the end of
     * the class rather than here. It is therefore not a Java constant variable. Its value is read
     * at run time instead of being copied into callers, and it cannot be used as a case label in a
     * switch statement.
     */
    public static final int mr_cast_checkbox;
    /**
     * This value, 0x7f0801eb, sits between the two blank finals. The static block gives them
     * 0x7f0801ea and 0x7f0801ec, so ascending order by name is kept once the initializer has run.
     */
    public static final int mr_cast_group_seekbar_track = 0x7f0801eb;
    /**
     * Another blank final set in the static block, to 0x7f0801ec. Before class initialization
     * completes, reading it through reflection would see the default int value 0, not the assigned
     * ID.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 0x7f0801ed;
    public static final int mr_cast_stop = 0x7f0801ee;
    public static final int mr_cast_thumb = 0x7f0801ef;
    public static final int mr_dialog_close_dark = 0x7f0801f0;
    public static final int mr_dialog_close_light = 0x7f0801f1;
    public static final int mr_dialog_material_background_dark = 0x7f0801f2;
    public static final int mr_dialog_material_background_light = 0x7f0801f3;
    /**
     * Blank final paired with the next field. The static block gives them the adjacent values
     * 0x7f0801f4 and 0x7f0801f5, which fill the gap between 0x7f0801f3 and 0x7f0801f6 in the
     * surrounding fields.
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    /**
     * Constant again, which is unlike the two blank finals just above it. This pause, play and
     * stop series repeats the dark and light alternation of the ic_media_ fields, offset into the
     * mr_ range at 0x1f6 to 0x1fb.
     */
    public static final int mr_media_pause_dark = 0x7f0801f6;
    public static final int mr_media_pause_light = 0x7f0801f7;
    public static final int mr_media_play_dark = 0x7f0801f8;
    public static final int mr_media_play_light = 0x7f0801f9;
    public static final int mr_media_stop_dark = 0x7f0801fa;
    public static final int mr_media_stop_light = 0x7f0801fb;
    public static final int mr_vol_type_audiotrack_dark = 0x7f0801fc;
    public static final int mr_vol_type_audiotrack_light = 0x7f0801fd;
    /**
     * The notification_ entries start at 0x7f080208 and skip 0x209 after the first one. The others
     * run consecutively from 0x20a to 0x214, ending with notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 0x7f080208;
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
     * The final pair, dark then light, holds the highest values in the class: 0x7f08021b and
     * 0x7f08021c. The last numbered field before them is 0x7f080214, leaving a gap of six values.
     */
    public static final int tooltip_frame_dark = 0x7f08021b;
    public static final int tooltip_frame_light = 0x7f08021c;

    /**
     * Runs once, when the class is first initialized, and assigns each of the four blank final
     * fields exactly once, as Java requires for a static final without an initializer. If any
     * assignment were removed, the class would not compile. The assignments may appear in any
     * order, because none of them reads another field.
     */
    static 
    {
        // Assigns 0x7f0801ea, which places mr_cast_checkbox directly after mr_button_light_static
        // at 0x7f0801e9 in numeric order.
        mr_cast_checkbox = 0x7f0801ea;
        // Assigns 0x7f0801ec, which is one above mr_cast_group_seekbar_track at 0x7f0801eb and one
        // below mr_cast_route_seekbar_track at 0x7f0801ed.
        mr_cast_mute_button = 0x7f0801ec;
        // Assigns 0x7f0801f4, the value directly after mr_dialog_material_background_light at
        // 0x7f0801f3.
        mr_group_collapse = 0x7f0801f4;
        // Assigns 0x7f0801f5, one above mr_group_collapse. The next field by value is
        // mr_media_pause_dark at 0x7f0801f6, so the mr_ range from 0x1e2 to 0x1fd has no gaps once
        // these four values are set.
        mr_group_expand = 0x7f0801f5;
    }
}
