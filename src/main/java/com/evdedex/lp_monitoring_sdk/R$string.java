/*
 * Holds integer identifiers for string resources, one static constant per name, which code passes
 * to Android resource lookups to get the actual text. The class has no state or methods and only
 * groups the identifiers under one type. Values rise with the alphabetical order of the names but
 * leave gaps, so they cannot serve as a dense array index.
 */
package com.evdedex.lp_monitoring_sdk;

/**
 * Abstract, so it cannot be instantiated directly and is used only through its static fields.
 */
public abstract class R$string {
    /**
     * Each field is a constant variable under Java rules, so callers compile its value in, and
     * changing a number here does not reach classes that are not rebuilt.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The mask character and masking regex are separate identifiers, so each one needs its own
     * lookup.
     */
    public static final int client_only_mask_character = 2131820580;
    public static final int client_only_masking_regex = 2131820581;
    public static final int csds_qa_url = 2131820602;
    public static final int csds_url = 2131820603;
    /**
     * The channel id and channel name are separate entries, resolved by two separate lookups.
     */
    public static final int foreground_service_notification_channel_id = 2131820660;
    public static final int foreground_service_notification_channel_name = 2131820661;
    public static final int get_engagement_url = 2131820664;
    public static final int lp_system_message_client_only_masked = 2131820789;
    public static final int lp_system_message_real_time_masked = 2131820790;
    public static final int lptag_domain = 2131820816;
    public static final int push_notification_channel_id = 2131820887;
    public static final int push_notification_channel_name = 2131820888;
    public static final int real_time_mask_character = 2131820889;
    public static final int real_time_masking_regex = 2131820890;
    public static final int search_menu_title = 2131820891;
    public static final int send_sde_url = 2131820892;
    /**
     * Like every other entry, this value is distinct within the class, so no two names resolve to
     * the same string.
     */
    public static final int status_bar_notification_info_overflow = 2131820893;
}
