package io.element.android.features.login.impl;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int ic_matrix = 0x7f0801d7;

        private drawable() {
        }
    }

    public static final class raw {

        public static int keep = 0x7f110001;

        private raw() {
        }
    }

    public static final class string {

        public static int screen_account_provider_change = 0x7f12037e;

        public static int screen_account_provider_form_hint = 0x7f12037f;

        public static int screen_account_provider_form_notice = 0x7f120380;

        public static int screen_account_provider_form_subtitle = 0x7f120381;

        public static int screen_account_provider_form_title = 0x7f120382;

        public static int screen_account_provider_signin_subtitle = 0x7f120383;

        public static int screen_account_provider_signin_title = 0x7f120384;

        public static int screen_account_provider_signup_subtitle = 0x7f120385;

        public static int screen_account_provider_signup_title = 0x7f120386;

        public static int screen_change_account_provider_matrix_org_subtitle = 0x7f1203f6;

        public static int screen_change_account_provider_other = 0x7f1203f7;

        public static int screen_change_account_provider_subtitle = 0x7f1203f8;

        public static int screen_change_account_provider_title = 0x7f1203f9;

        public static int screen_change_server_error_element_pro_required_action_android = 0x7f120400;

        public static int screen_change_server_error_element_pro_required_message = 0x7f120401;

        public static int screen_change_server_error_element_pro_required_title = 0x7f120402;

        public static int screen_change_server_error_invalid_homeserver = 0x7f120403;

        public static int screen_change_server_error_invalid_well_known = 0x7f120404;

        public static int screen_change_server_error_no_sliding_sync_message = 0x7f120405;

        public static int screen_change_server_error_unauthorized_homeserver = 0x7f120406;

        public static int screen_change_server_error_unauthorized_homeserver_content = 0x7f120407;

        public static int screen_change_server_error_unauthorized_homeserver_title = 0x7f120408;

        public static int screen_change_server_form_header = 0x7f120409;

        public static int screen_change_server_form_notice = 0x7f12040a;

        public static int screen_change_server_subtitle = 0x7f12040b;

        public static int screen_change_server_title = 0x7f12040c;

        public static int screen_create_account_title = 0x7f12041a;

        public static int screen_login_error_deactivated_account = 0x7f12056c;

        public static int screen_login_error_invalid_credentials = 0x7f12056d;

        public static int screen_login_error_invalid_user_id = 0x7f12056e;

        public static int screen_login_error_refresh_tokens = 0x7f12056f;

        public static int screen_login_error_unsupported_authentication = 0x7f120570;

        public static int screen_login_form_header = 0x7f120571;

        public static int screen_login_migration_help_button = 0x7f120572;

        public static int screen_login_migration_help_content = 0x7f120573;

        public static int screen_login_migration_help_title = 0x7f120574;

        public static int screen_login_subtitle = 0x7f120575;

        public static int screen_login_title = 0x7f120576;

        public static int screen_login_title_with_homeserver = 0x7f120577;

        public static int screen_onboarding_app_version = 0x7f1205b7;

        public static int screen_onboarding_sign_in_manually = 0x7f1205b8;

        public static int screen_onboarding_sign_in_to = 0x7f1205b9;

        public static int screen_onboarding_sign_in_with_qr_code = 0x7f1205ba;

        public static int screen_onboarding_sign_up = 0x7f1205bb;

        public static int screen_onboarding_welcome_message = 0x7f1205bc;

        public static int screen_onboarding_welcome_subtitle = 0x7f1205bd;

        public static int screen_onboarding_welcome_title = 0x7f1205be;

        public static int screen_qr_code_login_connecting_subtitle = 0x7f12060c;

        public static int screen_qr_code_login_connection_note_secure_state_description = 0x7f12060d;

        public static int screen_qr_code_login_connection_note_secure_state_list_header = 0x7f12060e;

        public static int screen_qr_code_login_connection_note_secure_state_list_item_1 = 0x7f12060f;

        public static int screen_qr_code_login_connection_note_secure_state_list_item_2 = 0x7f120610;

        public static int screen_qr_code_login_connection_note_secure_state_list_item_3 = 0x7f120611;

        public static int screen_qr_code_login_connection_note_secure_state_title = 0x7f120612;

        public static int screen_qr_code_login_device_code_subtitle = 0x7f120613;

        public static int screen_qr_code_login_device_code_title = 0x7f120614;

        public static int screen_qr_code_login_device_not_signed_in_scan_state_description = 0x7f120615;

        public static int screen_qr_code_login_device_not_signed_in_scan_state_subtitle = 0x7f120616;

        public static int screen_qr_code_login_error_cancelled_subtitle = 0x7f120617;

        public static int screen_qr_code_login_error_cancelled_title = 0x7f120618;

        public static int screen_qr_code_login_error_declined_subtitle = 0x7f120619;

        public static int screen_qr_code_login_error_declined_title = 0x7f12061a;

        public static int screen_qr_code_login_error_device_already_signed_in_subtitle = 0x7f12061b;

        public static int screen_qr_code_login_error_device_already_signed_in_title = 0x7f12061c;

        public static int screen_qr_code_login_error_expired_subtitle = 0x7f12061d;

        public static int screen_qr_code_login_error_expired_title = 0x7f12061e;

        public static int screen_qr_code_login_error_linking_not_suported_subtitle = 0x7f12061f;

        public static int screen_qr_code_login_error_linking_not_suported_title = 0x7f120620;

        public static int screen_qr_code_login_error_sliding_sync_not_supported_subtitle = 0x7f120621;

        public static int screen_qr_code_login_error_sliding_sync_not_supported_title = 0x7f120622;

        public static int screen_qr_code_login_initial_state_button_title = 0x7f120623;

        public static int screen_qr_code_login_initial_state_item_1 = 0x7f120624;

        public static int screen_qr_code_login_initial_state_item_2 = 0x7f120625;

        public static int screen_qr_code_login_initial_state_item_3 = 0x7f120626;

        public static int screen_qr_code_login_initial_state_item_3_action = 0x7f120627;

        public static int screen_qr_code_login_initial_state_item_4 = 0x7f120628;

        public static int screen_qr_code_login_initial_state_subtitle = 0x7f120629;

        public static int screen_qr_code_login_initial_state_title = 0x7f12062a;

        public static int screen_qr_code_login_invalid_scan_state_description = 0x7f12062b;

        public static int screen_qr_code_login_invalid_scan_state_retry_button = 0x7f12062c;

        public static int screen_qr_code_login_invalid_scan_state_subtitle = 0x7f12062d;

        public static int screen_qr_code_login_no_camera_permission_button = 0x7f12062e;

        public static int screen_qr_code_login_no_camera_permission_state_description = 0x7f12062f;

        public static int screen_qr_code_login_no_camera_permission_state_title = 0x7f120630;

        public static int screen_qr_code_login_scanning_state_title = 0x7f120631;

        public static int screen_qr_code_login_start_over_button = 0x7f120632;

        public static int screen_qr_code_login_unknown_error_description = 0x7f120633;

        public static int screen_qr_code_login_verify_code_loading = 0x7f120634;

        public static int screen_qr_code_login_verify_code_subtitle = 0x7f120635;

        public static int screen_qr_code_login_verify_code_title = 0x7f120636;

        public static int screen_server_confirmation_change_server = 0x7f1207b0;

        public static int screen_server_confirmation_message_login_element_dot_io = 0x7f1207b1;

        public static int screen_server_confirmation_message_login_matrix_dot_org = 0x7f1207b2;

        public static int screen_server_confirmation_message_register = 0x7f1207b3;

        public static int screen_server_confirmation_title_login = 0x7f1207b4;

        public static int screen_server_confirmation_title_picker_mode = 0x7f1207b5;

        public static int screen_server_confirmation_title_register = 0x7f1207b6;

        private string() {
        }
    }
}
