package io.element.android.features.preferences.impl;

public final class R {

    private R() {}

    public static final class string {
    public static int screen_preferences_setka_plus_current_plan = 0x7f1208e7;


        private string() {}

        public static int common_coming_soon = 2131886341;

        public static int full_screen_intent_banner_message = 2131886690;

        public static int full_screen_intent_banner_title = 2131886691;

        public static int screen_about_setka_documents = 2131886973;

        public static int screen_advanced_settings_choose_distributor_dialog_title_android = 2131886983;

        public static int screen_advanced_settings_developer_mode = 2131886984;

        public static int screen_advanced_settings_developer_mode_description = 2131886985;

        public static int screen_advanced_settings_element_call_base_url = 2131886986;

        public static int screen_advanced_settings_element_call_base_url_description = 2131886987;

        public static int screen_advanced_settings_element_call_base_url_validation_error = 2131886988;

        public static int screen_advanced_settings_hide_invite_avatars_toggle_title = 2131886989;

        public static int screen_advanced_settings_hide_timeline_media_toggle_title = 2131886990;

        public static int screen_advanced_settings_labs = 2131886991;

        public static int screen_advanced_settings_media_compression_description = 2131886992;

        public static int screen_advanced_settings_media_compression_title = 2131886993;

        public static int screen_advanced_settings_moderation_and_safety_section_title = 2131886994;

        public static int screen_advanced_settings_optimise_image_upload_quality_description = 2131886995;

        public static int screen_advanced_settings_optimise_image_upload_quality_title = 2131886996;

        public static int screen_advanced_settings_optimise_video_upload_quality_description = 2131886997;

        public static int screen_advanced_settings_optimise_video_upload_quality_high = 2131886998;

        public static int screen_advanced_settings_optimise_video_upload_quality_low = 2131886999;

        public static int screen_advanced_settings_optimise_video_upload_quality_standard = 2131887000;

        public static int screen_advanced_settings_optimise_video_upload_quality_title = 2131887001;

        public static int screen_advanced_settings_push_provider_android = 2131887002;

        public static int screen_advanced_settings_rich_text_editor_description = 2131887003;

        public static int screen_advanced_settings_send_read_receipts = 2131887004;

        public static int screen_advanced_settings_send_read_receipts_description = 2131887005;

        public static int screen_advanced_settings_share_presence = 2131887006;

        public static int screen_advanced_settings_share_presence_description = 2131887007;

        public static int screen_advanced_settings_show_media_timeline_always_hide = 2131887008;

        public static int screen_advanced_settings_show_media_timeline_always_show = 2131887009;

        public static int screen_advanced_settings_show_media_timeline_private_rooms = 2131887010;

        public static int screen_advanced_settings_show_media_timeline_subtitle = 2131887011;

        public static int screen_advanced_settings_show_media_timeline_title = 2131887012;

        public static int screen_advanced_settings_view_source_description = 2131887013;

        public static int screen_blocked_users_empty = 2131887049;

        public static int screen_blocked_users_unblock_alert_action = 2131887050;

        public static int screen_blocked_users_unblock_alert_description = 2131887051;

        public static int screen_blocked_users_unblock_alert_title = 2131887052;

        public static int screen_blocked_users_unblocking = 2131887053;

        public static int screen_change_phone_code_label = 2131887098;

        public static int screen_change_phone_dial_code_label = 2131887099;

        public static int screen_change_phone_enter_code = 2131887100;

        public static int screen_change_phone_instruction = 2131887101;

        public static int screen_change_phone_number_label = 2131887102;

        public static int screen_change_phone_title = 2131887103;

        public static int screen_edit_profile_add_email = 2131887212;

        public static int screen_edit_profile_badge_choose = 2131887213;

        public static int screen_edit_profile_badge_clear = 2131887214;

        public static int screen_edit_profile_badge_label = 2131887215;

        public static int screen_edit_profile_badge_picker_title = 2131887216;

        public static int screen_edit_profile_badge_plus_required = 2131887217;

        public static int screen_edit_profile_bio_label = 2131887218;

        public static int screen_edit_profile_bio_placeholder = 2131887219;

        public static int screen_edit_profile_change_email = 2131887220;

        public static int screen_edit_profile_change_phone = 2131887221;

        public static int screen_edit_profile_customization_button = 2131887222;

        public static int screen_edit_profile_display_name = 2131887223;

        public static int screen_edit_profile_display_name_placeholder = 2131887224;

        public static int screen_edit_profile_done = 2131887225;

        public static int screen_edit_profile_email_empty = 2131887226;

        public static int screen_edit_profile_email_label = 2131887227;

        public static int screen_edit_profile_email_required_for_phone = 2131887228;

        public static int screen_edit_profile_error = 2131887229;

        public static int screen_edit_profile_error_title = 2131887230;

        public static int screen_edit_profile_phone_empty = 2131887231;

        public static int screen_edit_profile_phone_label = 2131887232;

        public static int screen_edit_profile_profile_color_label = 2131887233;

        public static int screen_edit_profile_profile_color_placeholder = 2131887234;

        public static int screen_edit_profile_title = 2131887235;

        public static int screen_edit_profile_updating_details = 2131887236;

        public static int screen_edit_profile_username_label = 2131887237;

        public static int screen_labs_enable_threads = 2131887425;

        public static int screen_labs_enable_threads_description = 2131887426;

        public static int screen_labs_header_description = 2131887427;

        public static int screen_labs_header_title = 2131887428;

        public static int screen_labs_title = 2131887429;

        public static int screen_notification_settings_additional_settings_section_title = 2131887518;

        public static int screen_notification_settings_calls_label = 2131887519;

        public static int screen_notification_settings_configuration_mismatch = 2131887520;

        public static int screen_notification_settings_configuration_mismatch_description = 2131887521;

        public static int screen_notification_settings_direct_chats = 2131887522;

        public static int screen_notification_settings_edit_custom_settings_section_title = 2131887523;

        public static int screen_notification_settings_edit_failed_updating_default_mode = 2131887524;

        public static int screen_notification_settings_edit_mode_all_messages = 2131887525;

        public static int screen_notification_settings_edit_mode_mentions_and_keywords = 2131887526;

        public static int screen_notification_settings_edit_screen_direct_section_header = 2131887527;

        public static int screen_notification_settings_edit_screen_group_section_header = 2131887528;

        public static int screen_notification_settings_enable_notifications = 2131887529;

        public static int screen_notification_settings_failed_fixing_configuration = 2131887530;

        public static int screen_notification_settings_group_chats = 2131887531;

        public static int screen_notification_settings_invite_for_me_label = 2131887532;

        public static int screen_notification_settings_mentions_only_disclaimer = 2131887533;

        public static int screen_notification_settings_mentions_section_title = 2131887534;

        public static int screen_notification_settings_mode_all = 2131887535;

        public static int screen_notification_settings_mode_mentions = 2131887536;

        public static int screen_notification_settings_notification_section_title = 2131887537;

        public static int screen_notification_settings_room_mention_label = 2131887538;

        public static int screen_notification_settings_system_notifications_action_required = 2131887539;

        public static int screen_notification_settings_system_notifications_action_required_content_link = 2131887540;

        public static int screen_notification_settings_system_notifications_turned_off = 2131887541;

        public static int screen_notification_settings_title = 2131887542;

        public static int screen_preferences_call_settings_audio_routing = 2131887559;

        public static int screen_preferences_call_settings_description = 2131887560;

        public static int screen_preferences_call_settings_prefer_earpiece = 2131887561;

        public static int screen_preferences_call_settings_prefer_earpiece_description = 2131887562;

        public static int screen_preferences_call_settings_proximity = 2131887563;

        public static int screen_preferences_call_settings_proximity_description = 2131887564;

        public static int screen_preferences_call_settings_title = 2131887565;

        public static int screen_preferences_contacts_privacy_subtitle = 2131887566;

        public static int screen_preferences_contacts_privacy_title = 2131887567;

        public static int screen_preferences_customization_accent_hex = 2131887568;

        public static int screen_preferences_customization_accent_hex_hint = 2131887569;

        public static int screen_preferences_customization_background_category = 2131887570;

        public static int screen_preferences_customization_bubble_radius = 2131887571;

        public static int screen_preferences_customization_bubble_width = 2131887572;

        public static int screen_preferences_customization_colors_category = 2131887573;

        public static int screen_preferences_customization_composer_opacity = 2131887574;

        public static int screen_preferences_customization_description = 2131887575;

        public static int screen_preferences_customization_export = 2131887576;

        public static int screen_preferences_customization_import = 2131887577;

        public static int screen_preferences_customization_import_export_category = 2131887578;

        public static int screen_preferences_customization_invalid_hex = 2131887579;

        public static int screen_preferences_customization_message_size = 2131887580;

        public static int screen_preferences_customization_messages_category = 2131887581;

        public static int screen_preferences_customization_pick_color = 2131887582;

        public static int screen_preferences_customization_timeline_overlay = 2131887583;

        public static int screen_preferences_customization_title = 2131887584;

        public static int screen_preferences_customization_ui_scale = 2131887585;

        public static int screen_preferences_customization_wallpaper_blur = 2131887586;

        public static int screen_preferences_setka_plus_buy = 2131887587;

        public static int screen_preferences_setka_plus_checkout_disabled = 2131887588;

        public static int screen_preferences_setka_plus_description = 2131887589;

        public static int screen_preferences_setka_plus_menu_subtitle = 2131887590;

        public static int screen_preferences_setka_plus_no_plans = 2131887591;

        public static int screen_preferences_setka_plus_plan_current = 2131887592;

        public static int screen_preferences_setka_plus_plan_price = 2131887593;

        public static int screen_preferences_setka_plus_processing = 2131887594;

        public static int screen_preferences_setka_plus_refresh = 2131887595;

        public static int screen_preferences_setka_plus_status_inactive = 2131887596;

        public static int screen_preferences_setka_plus_status_title = 2131887597;

        public static int screen_preferences_setka_plus_title = 2131887598;

        public static int screen_preferences_setka_plus_voucher_description = 2131887599;

        public static int screen_preferences_setka_plus_voucher_error_already = 2131887600;

        public static int screen_preferences_setka_plus_voucher_error_empty = 2131887601;

        public static int screen_preferences_setka_plus_voucher_error_expired = 2131887602;

        public static int screen_preferences_setka_plus_voucher_error_generic = 2131887603;

        public static int screen_preferences_setka_plus_voucher_error_invalid = 2131887604;

        public static int screen_preferences_setka_plus_voucher_error_limit = 2131887605;

        public static int screen_preferences_setka_plus_voucher_error_not_found = 2131887606;

        public static int screen_preferences_setka_plus_voucher_hint = 2131887607;

        public static int screen_preferences_setka_plus_voucher_redeem = 2131887608;

        public static int screen_preferences_setka_plus_voucher_success = 2131887609;

        public static int screen_preferences_setka_plus_voucher_title = 2131887610;

        public static int screen_profile_customization_appearance_title = 2131887611;

        public static int screen_profile_customization_background_empty = 2131887612;

        public static int screen_profile_customization_background_subtitle = 2131887613;

        public static int screen_profile_customization_background_title = 2131887614;

        public static int screen_profile_customization_badge_picker = 2131887615;

        public static int screen_profile_customization_badge_subtitle = 2131887616;

        public static int screen_profile_customization_badge_title = 2131887617;

        public static int screen_profile_customization_choose = 2131887618;

        public static int screen_profile_customization_clear = 2131887619;

        public static int screen_profile_customization_color_picker_title = 2131887620;

        public static int screen_profile_customization_custom_color = 2131887621;

        public static int screen_profile_customization_no_packs = 2131887622;

        public static int screen_profile_customization_status_picker = 2131887623;

        public static int screen_profile_customization_status_subtitle = 2131887624;

        public static int screen_profile_customization_status_title = 2131887625;

        public static int screen_profile_customization_title = 2131887626;

        public static int screen_setka_add_email_code_hint = 2131888095;

        public static int screen_setka_add_email_code_label = 2131888096;

        public static int screen_setka_add_email_confirm_hint = 2131888097;

        public static int screen_setka_add_email_email_label = 2131888098;

        public static int screen_setka_add_email_enter_code = 2131888099;

        public static int screen_setka_add_email_instruction = 2131888100;

        public static int screen_setka_add_email_password_label = 2131888101;

        public static int screen_setka_add_email_request = 2131888102;

        public static int screen_setka_add_email_title = 2131888103;

        public static int screen_setka_add_phone_code_label = 2131888104;

        public static int screen_setka_add_phone_country_label = 2131888105;

        public static int screen_setka_add_phone_hint = 2131888106;

        public static int screen_setka_add_phone_number_label = 2131888107;

        public static int screen_setka_add_phone_send_code = 2131888108;

        public static int screen_setka_add_phone_submit_code = 2131888109;

        public static int screen_setka_add_phone_title = 2131888110;

        public static int screen_setka_add_threepid_add = 2131888111;

        public static int screen_setka_delete_threepid_confirm = 2131888140;

        public static int screen_setka_delete_threepid_title = 2131888141;

        public static int screen_setka_privacy_call_visibility_title = 2131888154;

        public static int screen_setka_privacy_contacts = 2131888155;

        public static int screen_setka_privacy_discoverable_email_subtitle = 2131888156;

        public static int screen_setka_privacy_discoverable_email_title = 2131888157;

        public static int screen_setka_privacy_discoverable_msisdn_subtitle = 2131888158;

        public static int screen_setka_privacy_discoverable_msisdn_title = 2131888159;

        public static int screen_setka_privacy_email_visibility_title = 2131888160;

        public static int screen_setka_privacy_everyone = 2131888161;

        public static int screen_setka_privacy_last_seen_title = 2131888162;

        public static int screen_setka_privacy_nobody = 2131888163;

        public static int screen_setka_privacy_phone_visibility_title = 2131888164;

        public static int screen_setka_privacy_search_section_title = 2131888165;

        public static int screen_setka_privacy_section_title = 2131888166;

        public static int screen_setka_privacy_visibility_section_title = 2131888167;

        public static int screen_setka_threepids_add_email = 2131888174;

        public static int screen_setka_threepids_add_phone = 2131888175;

        public static int screen_setka_threepids_email_section_title = 2131888176;

        public static int screen_setka_threepids_empty = 2131888177;

        public static int screen_setka_threepids_phone_section_title = 2131888178;

        public static int screen_setka_threepids_refresh = 2131888179;

        public static int screen_setka_threepids_unverified = 2131888180;

        public static int screen_setka_threepids_verified = 2131888181;

        public static int screen_storage_settings_category_database = 2131888236;

        public static int screen_storage_settings_category_files = 2131888237;

        public static int screen_storage_settings_category_other = 2131888238;

        public static int screen_storage_settings_category_photos = 2131888239;

        public static int screen_storage_settings_category_videos = 2131888240;

        public static int screen_storage_settings_category_voice = 2131888241;

        public static int screen_storage_settings_chats_title = 2131888242;

        public static int screen_storage_settings_clear_cache = 2131888243;

        public static int screen_storage_settings_title = 2131888244;

        public static int screen_storage_settings_total = 2131888245;

        public static int troubleshoot_notifications_entry_point_push_history_title = 2131888354;

        public static int troubleshoot_notifications_entry_point_section = 2131888355;

        public static int troubleshoot_notifications_entry_point_title = 2131888356;
    }
}
