package io.element.android.features.home.impl;

public final class R {
  private R() {
  }

  public static final class plurals {
    public static int screen_home_public_channels_members = 2131755030;

    private plurals() {
    }
  }

  public static final class string {
    public static int screen_home_menu_setka_plus_settings = 0x7f1208e5;

    public static int screen_home_setka_lite_transfer_clear_completed = 0x7f1208e6;

    public static int banner_battery_optimization_content_android = 2131886282;

    public static int banner_battery_optimization_submit_android = 2131886283;

    public static int banner_battery_optimization_title_android = 2131886284;

    public static int banner_new_sound_message = 2131886290;

    public static int banner_new_sound_title = 2131886291;

    public static int banner_set_up_recovery_content = 2131886292;

    public static int banner_set_up_recovery_submit = 2131886293;

    public static int banner_set_up_recovery_title = 2131886294;

    public static int banner_setka_server_backup_content = 2131886295;

    public static int banner_setka_server_backup_submit = 2131886296;

    public static int banner_setka_server_backup_title = 2131886297;

    public static int confirm_recovery_key_banner_message = 2131886533;

    public static int confirm_recovery_key_banner_primary_button_title = 2131886534;

    public static int confirm_recovery_key_banner_secondary_button_title = 2131886535;

    public static int confirm_recovery_key_banner_title = 2131886536;

    public static int full_screen_intent_banner_message = 2131886690;

    public static int full_screen_intent_banner_title = 2131886691;

    public static int home_setka_sync_backup_missing = 2131886701;

    public static int home_setka_sync_checking = 2131886702;

    public static int home_setka_sync_error = 2131886703;

    public static int home_setka_sync_uploading = 2131886704;

    public static int screen_home_add_contact_add = 2131887246;

    public static int screen_home_add_contact_cancel = 2131887247;

    public static int screen_home_add_contact_name_label = 2131887248;

    public static int screen_home_add_contact_query_label = 2131887249;

    public static int screen_home_add_contact_searching = 2131887250;

    public static int screen_home_add_contact_selected = 2131887251;

    public static int screen_home_add_contact_title = 2131887252;

    public static int screen_home_channels_discover = 2131887253;

    public static int screen_home_channels_discover_hint = 2131887254;

    public static int screen_home_contact_field_email = 2131887255;

    public static int screen_home_contact_field_phone = 2131887256;

    public static int screen_home_contacts_empty = 2131887257;

    public static int screen_home_contacts_phonebook_header = 2131887258;

    public static int screen_home_contacts_title = 2131887259;

    public static int screen_home_create_actions_title = 2131887260;

    public static int screen_home_create_channel = 2131887261;

    public static int screen_home_create_chat = 2131887262;

    public static int screen_home_edit_contact_cancel = 2131887263;

    public static int screen_home_edit_contact_name_label = 2131887264;

    public static int screen_home_edit_contact_save = 2131887265;

    public static int screen_home_edit_contact_title = 2131887266;

    public static int screen_home_edit_contact_title_full = 2131887267;

    public static int screen_home_feed_comment = 2131887268;

    public static int screen_home_feed_empty = 2131887269;

    public static int screen_home_feed_empty_body = 2131887270;

    public static int screen_home_feed_in_channel = 2131887271;

    public static int screen_home_feed_join = 2131887272;

    public static int screen_home_feed_like = 2131887273;

    public static int screen_home_feed_load_error = 2131887274;

    public static int screen_home_feed_load_more = 2131887275;

    public static int screen_home_feed_search = 2131887276;

    public static int screen_home_feed_search_empty = 2131887277;

    public static int screen_home_feed_search_hint = 2131887278;

    public static int screen_home_feed_share = 2131887279;

    public static int screen_home_feed_subscribe = 2131887280;

    public static int screen_home_feed_subscriptions_empty = 2131887281;

    public static int screen_home_feed_tab_channels = 2131887282;

    public static int screen_home_feed_tab_recommended = 2131887283;

    public static int screen_home_feed_tab_subscriptions = 2131887284;

    public static int screen_home_feed_unsubscribe = 2131887285;

    public static int screen_home_feed_views = 2131887286;

    public static int screen_home_menu_contacts = 2131887287;

    public static int screen_home_menu_logout = 2131887288;

    public static int screen_home_menu_setka_lite = 2131887289;

    public static int screen_home_menu_setka_lite_off = 2131887290;

    public static int screen_home_menu_setka_lite_on = 2131887291;

    public static int screen_home_menu_setka_plus = 2131887292;

    public static int screen_home_menu_settings = 2131887293;

    public static int screen_home_my_profile_close = 2131887294;

    public static int screen_home_my_profile_edit = 2131887295;

    public static int screen_home_my_profile_no_display_name = 2131887296;

    public static int screen_home_my_profile_title = 2131887297;

    public static int screen_home_public_channels_empty = 2131887298;

    public static int screen_home_public_channels_load_error = 2131887299;

    public static int screen_home_public_channels_load_more = 2131887300;

    public static int screen_home_search_filter_all = 2131887301;

    public static int screen_home_search_filter_channels = 2131887302;

    public static int screen_home_search_filter_people = 2131887303;

    public static int screen_home_search_filter_spaces = 2131887304;

    public static int screen_home_setka_lite_suggestion = 2131887305;

    public static int screen_home_setka_lite_suggestion_dismiss = 2131887306;

    public static int screen_home_setka_lite_suggestion_enable = 2131887307;

    public static int screen_home_setka_lite_syncing = 2131887308;

    public static int screen_home_setka_lite_transfer_clear_done = 2131887309;

    public static int screen_home_setka_lite_transfer_kind_download = 2131887310;

    public static int screen_home_setka_lite_transfer_kind_sync = 2131887311;

    public static int screen_home_setka_lite_transfer_kind_upload = 2131887312;

    public static int screen_home_setka_lite_transfer_queue = 2131887313;

    public static int screen_home_setka_lite_transfer_queue_empty = 2131887314;

    public static int screen_home_setka_lite_transfer_refresh_sync = 2131887315;

    public static int screen_home_setka_lite_transfer_state_active = 2131887316;

    public static int screen_home_setka_lite_transfer_state_done = 2131887317;

    public static int screen_home_setka_lite_transfer_state_failed = 2131887318;

    public static int screen_home_setka_lite_transfer_state_queued = 2131887319;

    public static int screen_home_setka_plus_inactive = 2131887320;

    public static int screen_home_setka_plus_no_plans = 2131887321;

    public static int screen_home_setka_plus_plan_buy = 2131887322;

    public static int screen_home_setka_plus_plan_current = 2131887323;

    public static int screen_home_setka_plus_plan_price = 2131887324;

    public static int screen_home_setka_plus_processing = 2131887325;

    public static int screen_home_setka_plus_promo_feature_1 = 2131887326;

    public static int screen_home_setka_plus_promo_feature_2 = 2131887327;

    public static int screen_home_setka_plus_promo_feature_3 = 2131887328;

    public static int screen_home_setka_plus_promo_subtitle = 2131887329;

    public static int screen_home_setka_plus_promo_title = 2131887330;

    public static int screen_home_setka_plus_refresh = 2131887331;

    public static int screen_home_setka_plus_subscription_status = 2131887332;

    public static int screen_home_setka_plus_title = 2131887333;

    public static int screen_home_setka_plus_voucher_description = 2131887334;

    public static int screen_home_setka_plus_voucher_hint = 2131887335;

    public static int screen_home_setka_plus_voucher_processing = 2131887336;

    public static int screen_home_setka_plus_voucher_redeem = 2131887337;

    public static int screen_home_setka_plus_voucher_title = 2131887338;

    public static int screen_home_tab_channels = 2131887339;

    public static int screen_home_tab_chats = 2131887340;

    public static int screen_home_tab_contacts = 2131887341;

    public static int screen_home_tab_spaces = 2131887342;

    public static int screen_invites_decline_chat_message = 2131887356;

    public static int screen_invites_decline_chat_title = 2131887357;

    public static int screen_invites_decline_direct_chat_message = 2131887358;

    public static int screen_invites_decline_direct_chat_title = 2131887359;

    public static int screen_invites_empty_list = 2131887360;

    public static int screen_invites_invited_you = 2131887361;

    public static int screen_migration_message = 2131887514;

    public static int screen_migration_title = 2131887515;

    public static int screen_roomlist_a11y_create_message = 2131887979;

    public static int screen_roomlist_clear_filters = 2131887980;

    public static int screen_roomlist_empty_message = 2131887981;

    public static int screen_roomlist_empty_title = 2131887982;

    public static int screen_roomlist_filter_favourites = 2131887983;

    public static int screen_roomlist_filter_favourites_empty_state_subtitle = 2131887984;

    public static int screen_roomlist_filter_favourites_empty_state_title = 2131887985;

    public static int screen_roomlist_filter_invites = 2131887986;

    public static int screen_roomlist_filter_invites_empty_state_title = 2131887987;

    public static int screen_roomlist_filter_low_priority = 2131887988;

    public static int screen_roomlist_filter_low_priority_empty_state_title = 2131887989;

    public static int screen_roomlist_filter_mixed_empty_state_subtitle = 2131887990;

    public static int screen_roomlist_filter_mixed_empty_state_title = 2131887991;

    public static int screen_roomlist_filter_people = 2131887992;

    public static int screen_roomlist_filter_people_empty_state_title = 2131887993;

    public static int screen_roomlist_filter_rooms = 2131887994;

    public static int screen_roomlist_filter_rooms_empty_state_title = 2131887995;

    public static int screen_roomlist_filter_unreads = 2131887996;

    public static int screen_roomlist_filter_unreads_empty_state_title = 2131887997;

    public static int screen_roomlist_knock_event_sent_description = 2131887998;

    public static int screen_roomlist_main_space_title = 2131887999;

    public static int screen_roomlist_mark_as_read = 2131888000;

    public static int screen_roomlist_mark_as_unread = 2131888001;

    public static int screen_roomlist_recent_title = 2131888002;

    public static int screen_roomlist_tombstoned_room_description = 2131888003;

    public static int screen_roomlist_your_spaces = 2131888004;

    public static int session_verification_banner_message = 2131888256;

    public static int session_verification_banner_title = 2131888257;

    private string() {
    }
  }
}
