package io.element.android.features.roomdetails.impl;

public final class R {
  private R() {
  }

  public static final class plurals {
    private plurals() {
    }

    public static int screen_room_member_list_banned_header_title = 2131755033;

    public static int screen_room_member_list_header_title = 2131755034;

    public static int screen_room_member_list_pending_header_title = 2131755035;

    public static int screen_setka_channel_about_subscribers = 2131755042;
  }

  public static final class string {
    private string() {
    }

    public static int crypto_history_sharing_room_info_hidden_badge_content = 2131886549;

    public static int crypto_history_sharing_room_info_shared_badge_content = 2131886550;

    public static int crypto_history_sharing_room_info_world_readable_badge_content = 2131886551;

    public static int screen_edit_room_address_room_address_section_footer = 2131887238;

    public static int screen_edit_room_address_title = 2131887239;

    public static int screen_notification_settings_edit_failed_updating_default_mode = 2131887524;

    public static int screen_notification_settings_mentions_only_disclaimer = 2131887533;

    public static int screen_polls_history_title = 2131887558;

    public static int screen_room_change_permissions_administrators = 2131887741;

    public static int screen_room_change_permissions_ban_people = 2131887742;

    public static int screen_room_change_permissions_delete_messages = 2131887744;

    public static int screen_room_change_permissions_everyone = 2131887745;

    public static int screen_room_change_permissions_invite_people = 2131887746;

    public static int screen_room_change_permissions_member_moderation = 2131887749;

    public static int screen_room_change_permissions_messages_and_content = 2131887750;

    public static int screen_room_change_permissions_moderators = 2131887751;

    public static int screen_room_change_permissions_remove_people = 2131887752;

    public static int screen_room_change_permissions_room_avatar = 2131887753;

    public static int screen_room_change_permissions_room_details = 2131887754;

    public static int screen_room_change_permissions_room_name = 2131887755;

    public static int screen_room_change_permissions_room_topic = 2131887756;

    public static int screen_room_change_permissions_send_messages = 2131887757;

    public static int screen_room_change_role_administrators_title = 2131887760;

    public static int screen_room_change_role_confirm_add_admin_description = 2131887761;

    public static int screen_room_change_role_confirm_add_admin_title = 2131887762;

    public static int screen_room_change_role_confirm_change_owners_description = 2131887763;

    public static int screen_room_change_role_confirm_change_owners_title = 2131887764;

    public static int screen_room_change_role_confirm_demote_self_action = 2131887765;

    public static int screen_room_change_role_confirm_demote_self_description = 2131887766;

    public static int screen_room_change_role_confirm_demote_self_title = 2131887767;

    public static int screen_room_change_role_invited_member_name = 2131887768;

    public static int screen_room_change_role_invited_member_name_android = 2131887769;

    public static int screen_room_change_role_moderators_admin_section_footer = 2131887770;

    public static int screen_room_change_role_moderators_owner_section_footer = 2131887771;

    public static int screen_room_change_role_moderators_title = 2131887772;

    public static int screen_room_change_role_owners_title = 2131887773;

    public static int screen_room_change_role_section_administrators = 2131887774;

    public static int screen_room_change_role_section_moderators = 2131887775;

    public static int screen_room_change_role_section_users = 2131887776;

    public static int screen_room_change_role_unsaved_changes_description = 2131887777;

    public static int screen_room_change_role_unsaved_changes_title = 2131887778;

    public static int screen_room_details_add_to_contacts = 2131887779;

    public static int screen_room_details_add_topic_title = 2131887780;

    public static int screen_room_details_badge_encrypted = 2131887781;

    public static int screen_room_details_badge_not_encrypted = 2131887782;

    public static int screen_room_details_badge_public = 2131887783;

    public static int screen_room_details_edit_room_title = 2131887784;

    public static int screen_room_details_edition_error = 2131887785;

    public static int screen_room_details_edition_error_title = 2131887786;

    public static int screen_room_details_encryption_enabled_subtitle = 2131887787;

    public static int screen_room_details_encryption_enabled_title = 2131887788;

    public static int screen_room_details_error_loading_notification_settings = 2131887789;

    public static int screen_room_details_error_muting = 2131887790;

    public static int screen_room_details_error_unmuting = 2131887791;

    public static int screen_room_details_invite_people_dont_close = 2131887792;

    public static int screen_room_details_invite_people_preparing = 2131887793;

    public static int screen_room_details_invite_people_title = 2131887794;

    public static int screen_room_details_leave_conversation_title = 2131887795;

    public static int screen_room_details_leave_room_title = 2131887796;

    public static int screen_room_details_media_gallery_title = 2131887797;

    public static int screen_room_details_notification_mode_custom = 2131887798;

    public static int screen_room_details_notification_mode_default = 2131887799;

    public static int screen_room_details_notification_title = 2131887800;

    public static int screen_room_details_pinned_events_row_title = 2131887801;

    public static int screen_room_details_profile_row_title = 2131887802;

    public static int screen_room_details_remove_from_contacts = 2131887803;

    public static int screen_room_details_requests_to_join_title = 2131887804;

    public static int screen_room_details_roles_and_permissions = 2131887805;

    public static int screen_room_details_room_name_label = 2131887806;

    public static int screen_room_details_security_and_privacy_title = 2131887807;

    public static int screen_room_details_security_title = 2131887808;

    public static int screen_room_details_share_room_title = 2131887809;

    public static int screen_room_details_title = 2131887810;

    public static int screen_room_details_topic_title = 2131887811;

    public static int screen_room_details_updating_room = 2131887812;

    public static int screen_room_details_wallpaper_auto = 2131887813;

    public static int screen_room_details_wallpaper_custom = 2131887814;

    public static int screen_room_details_wallpaper_dark = 2131887815;

    public static int screen_room_details_wallpaper_light = 2131887816;

    public static int screen_room_details_wallpaper_title = 2131887817;

    public static int screen_room_member_list_banned_empty = 2131887849;

    public static int screen_room_member_list_empty_search_subtitle = 2131887850;

    public static int screen_room_member_list_empty_search_title = 2131887851;

    public static int screen_room_member_list_manage_member_remove_confirmation_ban = 2131887852;

    public static int screen_room_member_list_manage_member_remove_confirmation_kick = 2131887853;

    public static int screen_room_member_list_manage_member_unban_action = 2131887854;

    public static int screen_room_member_list_manage_member_unban_message = 2131887855;

    public static int screen_room_member_list_manage_member_unban_title = 2131887856;

    public static int screen_room_member_list_mode_banned = 2131887857;

    public static int screen_room_member_list_mode_members = 2131887858;

    public static int screen_room_member_list_pending_status = 2131887859;

    public static int screen_room_member_list_role_administrator = 2131887860;

    public static int screen_room_member_list_role_moderator = 2131887861;

    public static int screen_room_member_list_role_owner = 2131887862;

    public static int screen_room_member_list_room_members_header_title = 2131887863;

    public static int screen_room_member_list_unbanning_user = 2131887864;

    public static int screen_room_notification_settings_allow_custom = 2131887868;

    public static int screen_room_notification_settings_allow_custom_footnote = 2131887869;

    public static int screen_room_notification_settings_custom_settings_title = 2131887870;

    public static int screen_room_notification_settings_default_setting_footnote = 2131887871;

    public static int screen_room_notification_settings_default_setting_footnote_content_link = 2131887872;

    public static int screen_room_notification_settings_default_setting_title = 2131887873;

    public static int screen_room_notification_settings_edit_remove_setting = 2131887874;

    public static int screen_room_notification_settings_error_loading_settings = 2131887875;

    public static int screen_room_notification_settings_error_restoring_default = 2131887876;

    public static int screen_room_notification_settings_error_setting_mode = 2131887877;

    public static int screen_room_notification_settings_mentions_only_disclaimer = 2131887878;

    public static int screen_room_notification_settings_mode_all_messages = 2131887879;

    public static int screen_room_notification_settings_mode_mentions_and_keywords = 2131887880;

    public static int screen_room_notification_settings_room_custom_settings_title = 2131887881;

    public static int screen_room_roles_and_permissions_admins = 2131887889;

    public static int screen_room_roles_and_permissions_admins_and_owners = 2131887890;

    public static int screen_room_roles_and_permissions_change_my_role = 2131887891;

    public static int screen_room_roles_and_permissions_change_role_demote_to_member = 2131887892;

    public static int screen_room_roles_and_permissions_change_role_demote_to_moderator = 2131887893;

    public static int screen_room_roles_and_permissions_member_moderation = 2131887894;

    public static int screen_room_roles_and_permissions_messages_and_content = 2131887895;

    public static int screen_room_roles_and_permissions_moderators = 2131887896;

    public static int screen_room_roles_and_permissions_owners = 2131887897;

    public static int screen_room_roles_and_permissions_permissions_header = 2131887898;

    public static int screen_room_roles_and_permissions_reset = 2131887899;

    public static int screen_room_roles_and_permissions_reset_confirm_description = 2131887900;

    public static int screen_room_roles_and_permissions_reset_confirm_title = 2131887901;

    public static int screen_room_roles_and_permissions_roles_header = 2131887902;

    public static int screen_room_roles_and_permissions_room_details = 2131887903;

    public static int screen_room_roles_and_permissions_title = 2131887905;

    public static int screen_security_and_privacy_add_room_address_action = 2131888005;

    public static int screen_security_and_privacy_ask_to_join_multiple_spaces_members_option_description = 2131888006;

    public static int screen_security_and_privacy_ask_to_join_option_description = 2131888007;

    public static int screen_security_and_privacy_ask_to_join_option_title = 2131888008;

    public static int screen_security_and_privacy_ask_to_join_single_space_members_option_description = 2131888009;

    public static int screen_security_and_privacy_enable_encryption_alert_confirm_button_title = 2131888016;

    public static int screen_security_and_privacy_enable_encryption_alert_description = 2131888017;

    public static int screen_security_and_privacy_enable_encryption_alert_title = 2131888018;

    public static int screen_security_and_privacy_encryption_section_footer = 2131888019;

    public static int screen_security_and_privacy_encryption_section_header = 2131888020;

    public static int screen_security_and_privacy_encryption_toggle_title = 2131888021;

    public static int screen_security_and_privacy_room_access_anyone_option_description = 2131888022;

    public static int screen_security_and_privacy_room_access_anyone_option_title = 2131888023;

    public static int screen_security_and_privacy_room_access_footer = 2131888024;

    public static int screen_security_and_privacy_room_access_footer_manage_spaces_action = 2131888025;

    public static int screen_security_and_privacy_room_access_invite_only_option_description = 2131888026;

    public static int screen_security_and_privacy_room_access_invite_only_option_title = 2131888027;

    public static int screen_security_and_privacy_room_access_section_header = 2131888028;

    public static int screen_security_and_privacy_room_access_space_members_option_multiple_parents_description = 2131888029;

    public static int screen_security_and_privacy_room_access_space_members_option_single_parent_description = 2131888030;

    public static int screen_security_and_privacy_room_access_space_members_option_title = 2131888031;

    public static int screen_security_and_privacy_room_access_space_members_option_unavailable_description = 2131888032;

    public static int screen_security_and_privacy_room_address_section_footer = 2131888033;

    public static int screen_security_and_privacy_room_address_section_header = 2131888034;

    public static int screen_security_and_privacy_room_directory_visibility_section_footer = 2131888035;

    public static int screen_security_and_privacy_room_directory_visibility_toggle_description = 2131888036;

    public static int screen_security_and_privacy_room_directory_visibility_toggle_title = 2131888037;

    public static int screen_security_and_privacy_room_history_anyone_option_title = 2131888038;

    public static int screen_security_and_privacy_room_history_section_footer = 2131888039;

    public static int screen_security_and_privacy_room_history_section_header = 2131888040;

    public static int screen_security_and_privacy_room_history_since_invite_option_title = 2131888041;

    public static int screen_security_and_privacy_room_history_since_selecting_option_title = 2131888042;

    public static int screen_security_and_privacy_room_publishing_section_footer = 2131888043;

    public static int screen_security_and_privacy_room_publishing_section_header = 2131888044;

    public static int screen_security_and_privacy_room_visibility_section_footer = 2131888045;

    public static int screen_security_and_privacy_room_visibility_section_header = 2131888046;

    public static int screen_security_and_privacy_title = 2131888047;

    public static int screen_setka_channel_about_add_description = 2131888112;

    public static int screen_setka_channel_about_description = 2131888113;

    public static int screen_setka_channel_about_empty = 2131888114;

    public static int screen_setka_channel_about_title = 2131888115;

    public static int screen_setka_channel_edit_action = 2131888120;

    public static int screen_setka_channel_topic_label = 2131888138;

    public static int screen_setka_channel_topic_placeholder = 2131888139;
  }
}
