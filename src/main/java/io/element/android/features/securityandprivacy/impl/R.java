package io.element.android.features.securityandprivacy.impl;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int screen_edit_room_address_room_address_section_footer = 0x7f120486;
        public static int screen_edit_room_address_title = 0x7f120487;
        public static int screen_manage_authorized_spaces_header = 0x7f120578;
        public static int screen_manage_authorized_spaces_title = 0x7f120579;
        public static int screen_manage_authorized_spaces_unknown_space = 0x7f12057a;
        public static int screen_manage_authorized_spaces_unknown_spaces_section_title = 0x7f12057b;
        public static int screen_manage_authorized_spaces_your_spaces_section_title = 0x7f12057c;
        public static int screen_security_and_privacy_add_room_address_action = 0x7f120785;
        public static int screen_security_and_privacy_ask_to_join_multiple_spaces_members_option_description = 0x7f120786;
        public static int screen_security_and_privacy_ask_to_join_option_description = 0x7f120787;
        public static int screen_security_and_privacy_ask_to_join_option_title = 0x7f120788;
        public static int screen_security_and_privacy_ask_to_join_single_space_members_option_description = 0x7f120789;
        public static int screen_security_and_privacy_channel_category_label = 0x7f12078a;
        public static int screen_security_and_privacy_channel_category_required_error = 0x7f12078b;
        public static int screen_security_and_privacy_channel_directory_hint = 0x7f12078c;
        public static int screen_security_and_privacy_channel_footer = 0x7f12078d;
        public static int screen_security_and_privacy_channel_publish_not_allowed = 0x7f12078e;
        public static int screen_security_and_privacy_channel_title = 0x7f12078f;
        public static int screen_security_and_privacy_enable_encryption_alert_confirm_button_title = 0x7f120790;
        public static int screen_security_and_privacy_enable_encryption_alert_description = 0x7f120791;
        public static int screen_security_and_privacy_enable_encryption_alert_title = 0x7f120792;
        public static int screen_security_and_privacy_encryption_section_footer = 0x7f120793;
        public static int screen_security_and_privacy_encryption_section_header = 0x7f120794;
        public static int screen_security_and_privacy_encryption_toggle_title = 0x7f120795;
        public static int screen_security_and_privacy_room_access_anyone_option_description = 0x7f120796;
        public static int screen_security_and_privacy_room_access_anyone_option_title = 0x7f120797;
        public static int screen_security_and_privacy_room_access_footer = 0x7f120798;
        public static int screen_security_and_privacy_room_access_footer_manage_spaces_action = 0x7f120799;
        public static int screen_security_and_privacy_room_access_invite_only_option_description = 0x7f12079a;
        public static int screen_security_and_privacy_room_access_invite_only_option_title = 0x7f12079b;
        public static int screen_security_and_privacy_room_access_section_header = 0x7f12079c;
        public static int screen_security_and_privacy_room_access_space_members_option_multiple_parents_description = 0x7f12079d;
        public static int screen_security_and_privacy_room_access_space_members_option_single_parent_description = 0x7f12079e;
        public static int screen_security_and_privacy_room_access_space_members_option_title = 0x7f12079f;
        public static int screen_security_and_privacy_room_access_space_members_option_unavailable_description = 0x7f1207a0;
        public static int screen_security_and_privacy_room_address_section_footer = 0x7f1207a1;
        public static int screen_security_and_privacy_room_address_section_header = 0x7f1207a2;
        public static int screen_security_and_privacy_room_directory_visibility_section_footer = 0x7f1207a3;
        public static int screen_security_and_privacy_room_directory_visibility_toggle_description = 0x7f1207a4;
        public static int screen_security_and_privacy_room_directory_visibility_toggle_title = 0x7f1207a5;
        public static int screen_security_and_privacy_room_history_anyone_option_title = 0x7f1207a6;
        public static int screen_security_and_privacy_room_history_section_footer = 0x7f1207a7;
        public static int screen_security_and_privacy_room_history_section_header = 0x7f1207a8;
        public static int screen_security_and_privacy_room_history_since_invite_option_title = 0x7f1207a9;
        public static int screen_security_and_privacy_room_history_since_selecting_option_title = 0x7f1207aa;
        public static int screen_security_and_privacy_room_publishing_section_footer = 0x7f1207ab;
        public static int screen_security_and_privacy_room_publishing_section_header = 0x7f1207ac;
        public static int screen_security_and_privacy_room_visibility_section_footer = 0x7f1207ad;
        public static int screen_security_and_privacy_room_visibility_section_header = 0x7f1207ae;
        public static int screen_security_and_privacy_title = 0x7f1207af;
    }
}
