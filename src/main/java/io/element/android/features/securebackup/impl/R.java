package io.element.android.features.securebackup.impl;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int screen_chat_backup_key_backup_action_disable = 0x7f12040d;
        public static int screen_chat_backup_key_backup_action_enable = 0x7f12040e;
        public static int screen_chat_backup_key_backup_description = 0x7f12040f;
        public static int screen_chat_backup_key_backup_title = 0x7f120410;
        public static int screen_chat_backup_key_storage_disabled_error = 0x7f120411;
        public static int screen_chat_backup_key_storage_toggle_description = 0x7f120412;
        public static int screen_chat_backup_key_storage_toggle_title = 0x7f120413;
        public static int screen_chat_backup_recovery_action_change = 0x7f120414;
        public static int screen_chat_backup_recovery_action_change_description = 0x7f120415;
        public static int screen_chat_backup_recovery_action_confirm = 0x7f120416;
        public static int screen_chat_backup_recovery_action_confirm_description = 0x7f120417;
        public static int screen_chat_backup_recovery_action_setup = 0x7f120418;
        public static int screen_chat_backup_recovery_action_setup_description = 0x7f120419;
        public static int screen_create_new_recovery_key_list_item_1 = 0x7f12041f;
        public static int screen_create_new_recovery_key_list_item_2 = 0x7f120420;
        public static int screen_create_new_recovery_key_list_item_3 = 0x7f120421;
        public static int screen_create_new_recovery_key_list_item_3_reset_all = 0x7f120422;
        public static int screen_create_new_recovery_key_list_item_4 = 0x7f120423;
        public static int screen_create_new_recovery_key_list_item_5 = 0x7f120424;
        public static int screen_create_new_recovery_key_title = 0x7f120425;
        public static int screen_encryption_reset_action_continue_reset = 0x7f120488;
        public static int screen_encryption_reset_bullet_1 = 0x7f120489;
        public static int screen_encryption_reset_bullet_2 = 0x7f12048a;
        public static int screen_encryption_reset_bullet_3 = 0x7f12048b;
        public static int screen_encryption_reset_footer = 0x7f12048c;
        public static int screen_encryption_reset_title = 0x7f12048d;
        public static int screen_key_backup_disable_confirmation_action_turn_off = 0x7f120521;
        public static int screen_key_backup_disable_confirmation_description = 0x7f120522;
        public static int screen_key_backup_disable_confirmation_title = 0x7f120523;
        public static int screen_key_backup_disable_description = 0x7f120524;
        public static int screen_key_backup_disable_description_point_1 = 0x7f120525;
        public static int screen_key_backup_disable_description_point_2 = 0x7f120526;
        public static int screen_key_backup_disable_title = 0x7f120527;
        public static int screen_recovery_key_change_description = 0x7f120637;
        public static int screen_recovery_key_change_generate_key = 0x7f120638;
        public static int screen_recovery_key_change_generate_key_description = 0x7f120639;
        public static int screen_recovery_key_change_success = 0x7f12063a;
        public static int screen_recovery_key_change_title = 0x7f12063b;
        public static int screen_recovery_key_confirm_create_new_recovery_key = 0x7f12063c;
        public static int screen_recovery_key_confirm_description = 0x7f12063d;
        public static int screen_recovery_key_confirm_error_content = 0x7f12063e;
        public static int screen_recovery_key_confirm_error_title = 0x7f12063f;
        public static int screen_recovery_key_confirm_key_description = 0x7f120640;
        public static int screen_recovery_key_confirm_key_placeholder = 0x7f120641;
        public static int screen_recovery_key_confirm_lost_recovery_key = 0x7f120642;
        public static int screen_recovery_key_confirm_success = 0x7f120643;
        public static int screen_recovery_key_confirm_title = 0x7f120644;
        public static int screen_recovery_key_copied_to_clipboard = 0x7f120645;
        public static int screen_recovery_key_generating_key = 0x7f120646;
        public static int screen_recovery_key_save_action = 0x7f120647;
        public static int screen_recovery_key_save_description = 0x7f120648;
        public static int screen_recovery_key_save_key_description = 0x7f120649;
        public static int screen_recovery_key_save_title = 0x7f12064a;
        public static int screen_recovery_key_setup_confirmation_description = 0x7f12064b;
        public static int screen_recovery_key_setup_confirmation_title = 0x7f12064c;
        public static int screen_recovery_key_setup_description = 0x7f12064d;
        public static int screen_recovery_key_setup_generate_key = 0x7f12064e;
        public static int screen_recovery_key_setup_generate_key_description = 0x7f12064f;
        public static int screen_recovery_key_setup_success = 0x7f120650;
        public static int screen_recovery_key_setup_title = 0x7f120651;
        public static int screen_reset_encryption_confirmation_alert_action = 0x7f12065b;
        public static int screen_reset_encryption_confirmation_alert_subtitle = 0x7f12065c;
        public static int screen_reset_encryption_confirmation_alert_title = 0x7f12065d;
        public static int screen_reset_encryption_password_error = 0x7f12065e;
        public static int screen_reset_encryption_password_placeholder = 0x7f12065f;
        public static int screen_reset_encryption_password_subtitle = 0x7f120660;
        public static int screen_reset_encryption_password_title = 0x7f120661;
        public static int screen_setka_skey_copied = 0x7f120828;
        public static int screen_setka_skey_copy_action = 0x7f120829;
        public static int screen_setka_skey_description = 0x7f12082a;
        public static int screen_setka_skey_not_available = 0x7f12082b;
        public static int screen_setka_skey_title = 0x7f12082c;
        public static int screen_setka_skey_toggle_title = 0x7f12082d;
    }
}
