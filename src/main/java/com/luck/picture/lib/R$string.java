package com.luck.picture.lib;

/**
 * Each field holds an Android string resource ID for use with getString or setText. The IDs are
 * generated when resources are merged, so code must refer to the field names and never store or
 * compare the raw numbers.
 */
public final class R$string {
    /**
     * The abc_ entries point at strings from the AppCompat library that are merged into this
     * package. They are exposed here so library views can refer to them under this package's R
     * class.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    /**
     * The ps_ IDs jump well past the abc_ block because IDs are assigned across all merged string
     * resources in name order. Gaps belong to strings not listed in this class, so the numbers
     * cannot be used to count or index entries.
     */
    public static final int ps_all_audio = 2131755655;
    public static final int ps_audio = 2131755656;
    public static final int ps_audio_empty = 2131755657;
    public static final int ps_audio_error = 2131755658;
    public static final int ps_camera = 2131755659;
    public static final int ps_camera_roll = 2131755660;
    /**
     * Entries ending in _num, such as this one, are looked up by name like any other. Any
     * placeholder they contain is filled by the caller through a format argument, and this class
     * does not show how many arguments each expects.
     */
    public static final int ps_camera_roll_num = 2131755661;
    public static final int ps_cancel = 2131755662;
    public static final int ps_choose_limit_seconds = 2131755663;
    public static final int ps_choose_max_seconds = 2131755664;
    public static final int ps_choose_min_seconds = 2131755665;
    public static final int ps_completed = 2131755666;
    public static final int ps_confirm = 2131755667;
    public static final int ps_current_month = 2131755668;
    public static final int ps_current_week = 2131755669;
    public static final int ps_data_exception = 2131755670;
    public static final int ps_data_null = 2131755671;
    public static final int ps_default_original_image = 2131755672;
    public static final int ps_done = 2131755673;
    public static final int ps_done_front_num = 2131755674;
    public static final int ps_editor = 2131755675;
    public static final int ps_empty = 2131755676;
    public static final int ps_empty_audio_title = 2131755677;
    public static final int ps_empty_title = 2131755678;
    public static final int ps_error = 2131755679;
    public static final int ps_gif_tag = 2131755680;
    public static final int ps_go_setting = 2131755681;
    public static final int ps_jurisdiction = 2131755682;
    public static final int ps_know = 2131755683;
    public static final int ps_long_chart = 2131755684;
    /**
     * The three max_num messages are split by media type: audio, general and video. Keep each call
     * site on the entry for its own media type.
     */
    public static final int ps_message_audio_max_num = 2131755685;
    public static final int ps_message_max_num = 2131755686;
    public static final int ps_message_video_max_num = 2131755687;
    public static final int ps_min_audio_num = 2131755688;
    public static final int ps_min_img_num = 2131755689;
    public static final int ps_min_video_num = 2131755690;
    public static final int ps_not_crop_data = 2131755691;
    public static final int ps_original_image = 2131755692;
    public static final int ps_pause_audio = 2131755693;
    public static final int ps_photograph = 2131755694;
    public static final int ps_play_audio = 2131755695;
    public static final int ps_please = 2131755696;
    public static final int ps_please_select = 2131755697;
    public static final int ps_preview = 2131755698;
    public static final int ps_preview_image_num = 2131755699;
    public static final int ps_preview_num = 2131755700;
    public static final int ps_prompt = 2131755701;
    public static final int ps_prompt_audio_content = 2131755702;
    public static final int ps_prompt_image_content = 2131755703;
    public static final int ps_prompt_video_content = 2131755704;
    public static final int ps_quit_audio = 2131755705;
    public static final int ps_record_video = 2131755706;
    public static final int ps_rule = 2131755707;
    public static final int ps_save_audio_error = 2131755708;
    public static final int ps_save_image_error = 2131755709;
    public static final int ps_save_success = 2131755710;
    public static final int ps_save_video_error = 2131755711;
    public static final int ps_select = 2131755712;
    public static final int ps_select_audio_max_second = 2131755713;
    public static final int ps_select_audio_min_second = 2131755714;
    public static final int ps_select_max_size = 2131755715;
    public static final int ps_select_min_size = 2131755716;
    public static final int ps_select_no_support = 2131755717;
    public static final int ps_select_video_max_second = 2131755718;
    public static final int ps_select_video_min_second = 2131755719;
    public static final int ps_send = 2131755720;
    public static final int ps_send_num = 2131755721;
    public static final int ps_stop_audio = 2131755722;
    public static final int ps_take_picture = 2131755723;
    public static final int ps_tape = 2131755724;
    public static final int ps_use_camera = 2131755725;
    public static final int ps_use_sound = 2131755726;
    public static final int ps_video_error = 2131755727;
    public static final int ps_video_toast = 2131755728;
    public static final int ps_warning = 2131755729;
    public static final int ps_webp_tag = 2131755730;
    /**
     * These last two also come from merged dependencies rather than the ps_ set. Their larger IDs
     * only reflect their sort position.
     */
    public static final int search_menu_title = 2131755786;
    public static final int status_bar_notification_info_overflow = 2131755841;

    /**
     * The private constructor stops instances being made. The class is only a holder for
     * constants.
     */
    private R$string() {
    }
}
