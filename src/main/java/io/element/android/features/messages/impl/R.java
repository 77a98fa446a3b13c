package io.element.android.features.messages.impl;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int dark_bg = 0x7f08009a;

        public static int light_bg = 0x7f080226;

        private drawable() {
        }
    }

    public static final class layout {

        public static int setka_video_note_player_view = 0x7f0d008d;

        private layout() {
        }
    }

    public static final class plurals {

        public static int screen_room_timeline_reaction_a11y = 0x7f10001d;

        public static int screen_room_timeline_reaction_including_you_a11y = 0x7f10001e;

        public static int screen_room_timeline_state_changes = 0x7f10001f;

        public static int screen_room_typing_many_members = 0x7f100020;

        public static int screen_room_typing_notification = 0x7f100021;

        public static int screen_setka_channel_subscribers = 0x7f100023;

        private plurals() {
        }
    }

    public static final class string {

        public static int crypto_event_authenticity_mismatched_sender = 0x7f1201cc;

        public static int crypto_event_authenticity_not_guaranteed = 0x7f1201cd;

        public static int crypto_event_authenticity_previously_verified = 0x7f1201ce;

        public static int crypto_event_authenticity_sent_in_clear = 0x7f1201cf;

        public static int crypto_event_authenticity_unknown_device = 0x7f1201d0;

        public static int crypto_event_authenticity_unsigned_device = 0x7f1201d1;

        public static int crypto_event_authenticity_unverified_identity = 0x7f1201d2;

        public static int emoji_picker_category_activity = 0x7f1201fb;

        public static int emoji_picker_category_flags = 0x7f1201fc;

        public static int emoji_picker_category_foods = 0x7f1201fd;

        public static int emoji_picker_category_nature = 0x7f1201fe;

        public static int emoji_picker_category_objects = 0x7f1201ff;

        public static int emoji_picker_category_people = 0x7f120200;

        public static int emoji_picker_category_places = 0x7f120201;

        public static int emoji_picker_category_recent = 0x7f120202;

        public static int emoji_picker_category_symbols = 0x7f120203;

        public static int room_media_playback_video_note_title = 0x7f12037b;

        public static int room_media_playback_voice_title = 0x7f12037c;

        public static int room_media_playback_stop = 0x7f1208ea;

        public static int screen_room_video_note_record = 0x7f1208e8;

        public static int screen_room_video_note_switch_camera = 0x7f1208e9;

        public static int screen_media_upload_preview_caption_warning = 0x7f120590;

        public static int screen_media_upload_preview_change_video_quality_prompt = 0x7f120591;

        public static int screen_media_upload_preview_error_could_not_be_uploaded = 0x7f120592;

        public static int screen_media_upload_preview_error_failed_processing = 0x7f120593;

        public static int screen_media_upload_preview_error_failed_sending = 0x7f120594;

        public static int screen_media_upload_preview_error_too_large_message = 0x7f120595;

        public static int screen_media_upload_preview_error_too_large_title = 0x7f120596;

        public static int screen_media_upload_preview_item_count = 0x7f120597;

        public static int screen_media_upload_preview_optimize_image_quality_title = 0x7f120598;

        public static int screen_media_upload_preview_processing = 0x7f120599;

        public static int screen_report_content_block_user = 0x7f120652;

        public static int screen_report_content_block_user_hint = 0x7f120653;

        public static int screen_report_content_explanation = 0x7f120654;

        public static int screen_report_content_hint = 0x7f120655;

        public static int screen_room_attachment_source_camera = 0x7f12066d;

        public static int screen_room_attachment_source_camera_photo = 0x7f12066e;

        public static int screen_room_attachment_source_camera_photo_supporting = 0x7f12066f;

        public static int screen_room_attachment_source_camera_video = 0x7f120670;

        public static int screen_room_attachment_source_camera_video_supporting = 0x7f120671;

        public static int screen_room_attachment_source_files = 0x7f120672;

        public static int screen_room_attachment_source_files_supporting = 0x7f120673;

        public static int screen_room_attachment_source_gallery = 0x7f120674;

        public static int screen_room_attachment_source_gallery_supporting = 0x7f120675;

        public static int screen_room_attachment_source_location = 0x7f120676;

        public static int screen_room_attachment_source_poll = 0x7f120677;

        public static int screen_room_attachment_source_setka_plus = 0x7f120678;

        public static int screen_room_attachment_source_setka_plus_supporting = 0x7f120679;

        public static int screen_room_attachment_source_setka_stickers = 0x7f12067a;

        public static int screen_room_attachment_source_setka_stickers_supporting = 0x7f12067b;

        public static int screen_room_attachment_text_formatting = 0x7f12067c;

        public static int screen_room_encrypted_history_banner = 0x7f1206cc;

        public static int screen_room_encrypted_history_banner_unverified = 0x7f1206cd;

        public static int screen_room_invite_again_alert_message = 0x7f1206d3;

        public static int screen_room_invite_again_alert_title = 0x7f1206d4;

        public static int screen_room_legacy_gallery_picker_continue_hint = 0x7f1206d5;

        public static int screen_room_legacy_gallery_picker_empty = 0x7f1206d6;

        public static int screen_room_legacy_gallery_picker_filter_all = 0x7f1206d7;

        public static int screen_room_legacy_gallery_picker_filter_photos = 0x7f1206d8;

        public static int screen_room_legacy_gallery_picker_filter_videos = 0x7f1206d9;

        public static int screen_room_legacy_gallery_picker_one_selected = 0x7f1206da;

        public static int screen_room_legacy_gallery_picker_permission_action = 0x7f1206db;

        public static int screen_room_legacy_gallery_picker_permission_message = 0x7f1206dc;

        public static int screen_room_legacy_gallery_picker_selected_count = 0x7f1206dd;

        public static int screen_room_legacy_gallery_picker_title = 0x7f1206de;

        public static int screen_room_legacy_gallery_picker_video_badge = 0x7f1206df;

        public static int screen_room_mentions_at_room_subtitle = 0x7f1206f9;

        public static int screen_room_mentions_at_room_title = 0x7f1206fa;

        public static int screen_room_retry_send_menu_send_again_action = 0x7f12070f;

        public static int screen_room_retry_send_menu_title = 0x7f120710;

        public static int screen_room_setka_buy_plan = 0x7f120722;

        public static int screen_room_setka_create_pack_button = 0x7f120723;

        public static int screen_room_setka_create_pack_title = 0x7f120724;

        public static int screen_room_setka_custom_emoji_requires_plus = 0x7f120725;

        public static int screen_room_setka_delete_pack = 0x7f120726;

        public static int screen_room_setka_delete_pack_message = 0x7f120727;

        public static int screen_room_setka_delete_pack_title = 0x7f120728;

        public static int screen_room_setka_done_button = 0x7f120729;

        public static int screen_room_setka_edit_pack = 0x7f12072a;

        public static int screen_room_setka_edit_pack_title = 0x7f12072b;

        public static int screen_room_setka_emoji_hint = 0x7f12072c;

        public static int screen_room_setka_emoji_section_title = 0x7f12072d;

        public static int screen_room_setka_emoji_tab = 0x7f12072e;

        public static int screen_room_setka_empty_emoji = 0x7f12072f;

        public static int screen_room_setka_empty_stickers = 0x7f120730;

        public static int screen_room_setka_new_pack = 0x7f120731;

        public static int screen_room_setka_no_plans = 0x7f120732;

        public static int screen_room_setka_open_subscription = 0x7f120733;

        public static int screen_room_setka_pack_added = 0x7f120734;

        public static int screen_room_setka_pack_editor_empty_existing = 0x7f120735;

        public static int screen_room_setka_pack_editor_empty_new = 0x7f120736;

        public static int screen_room_setka_pack_name_error = 0x7f120737;

        public static int screen_room_setka_pack_name_placeholder = 0x7f120738;

        public static int screen_room_setka_picker_title = 0x7f120739;

        public static int screen_room_setka_plan_current = 0x7f12073a;

        public static int screen_room_setka_plan_price = 0x7f12073b;

        public static int screen_room_setka_plus_inactive_message = 0x7f12073c;

        public static int screen_room_setka_plus_inactive_title = 0x7f12073d;

        public static int screen_room_setka_plus_promo_feature_1 = 0x7f12073e;

        public static int screen_room_setka_plus_promo_feature_2 = 0x7f12073f;

        public static int screen_room_setka_plus_promo_feature_3 = 0x7f120740;

        public static int screen_room_setka_plus_promo_subtitle = 0x7f120741;

        public static int screen_room_setka_plus_promo_title = 0x7f120742;

        public static int screen_room_setka_plus_title = 0x7f120743;

        public static int screen_room_setka_processing = 0x7f120744;

        public static int screen_room_setka_shared_pack_add = 0x7f120745;

        public static int screen_room_setka_shared_pack_kind_emoji = 0x7f120746;

        public static int screen_room_setka_shared_pack_kind_sticker = 0x7f120747;

        public static int screen_room_setka_shared_pack_title = 0x7f120748;

        public static int screen_room_setka_sticker_hold_send = 0x7f120749;

        public static int screen_room_setka_sticker_hold_share_pack = 0x7f12074a;

        public static int screen_room_setka_stickers_tab = 0x7f12074b;

        public static int screen_room_setka_stock_emoji_section_title = 0x7f12074c;

        public static int screen_room_setka_subscription_default_plan = 0x7f12074d;

        public static int screen_room_setka_subscription_inactive = 0x7f12074e;

        public static int screen_room_setka_subscription_status = 0x7f12074f;

        public static int screen_room_setka_upload_media = 0x7f120750;

        public static int screen_room_setka_voucher_description = 0x7f120751;

        public static int screen_room_setka_voucher_hint = 0x7f120752;

        public static int screen_room_setka_voucher_redeem = 0x7f120753;

        public static int screen_room_setka_voucher_title = 0x7f120754;

        public static int screen_room_timeline_add_reaction = 0x7f120758;

        public static int screen_room_timeline_beginning_of_room = 0x7f120759;

        public static int screen_room_timeline_beginning_of_room_no_name = 0x7f12075a;

        public static int screen_room_timeline_legacy_call = 0x7f12075b;

        public static int screen_room_timeline_less_reactions = 0x7f12075c;

        public static int screen_room_timeline_message_copied = 0x7f12075d;

        public static int screen_room_timeline_no_permission_to_post = 0x7f12075e;

        public static int screen_room_timeline_reaction_you_a11y = 0x7f12075f;

        public static int screen_room_timeline_reactions_show_less = 0x7f120760;

        public static int screen_room_timeline_reactions_show_more = 0x7f120761;

        public static int screen_room_timeline_reactions_show_reactions_summary = 0x7f120762;

        public static int screen_room_timeline_read_marker_title = 0x7f120763;

        public static int screen_room_timeline_tombstoned_room_action = 0x7f120764;

        public static int screen_room_timeline_tombstoned_room_message = 0x7f120765;

        public static int screen_room_timeline_upgraded_room_action = 0x7f120766;

        public static int screen_room_timeline_upgraded_room_message = 0x7f120767;

        public static int screen_room_typing_two_members = 0x7f120769;

        public static int screen_setka_channel_comments = 0x7f1207f6;

        public static int screen_setka_channel_disable_notifications = 0x7f1207f7;

        public static int screen_setka_channel_enable_notifications = 0x7f120803;

        public static int screen_setka_channel_join = 0x7f120804;

        private string() {
        }
    }
}
