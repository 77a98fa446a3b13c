package io.element.android.features.logout.impl;

public final class R {

    private R() {
    }

    public static final class string {

        public static int screen_signout_confirmation_dialog_content = 0x7f120841;

        public static int screen_signout_confirmation_dialog_submit = 0x7f120842;

        public static int screen_signout_confirmation_dialog_title = 0x7f120843;

        public static int screen_signout_in_progress_dialog_content = 0x7f120844;

        public static int screen_signout_key_backup_disabled_subtitle = 0x7f120845;

        public static int screen_signout_key_backup_disabled_title = 0x7f120846;

        public static int screen_signout_key_backup_offline_subtitle = 0x7f120847;

        public static int screen_signout_key_backup_offline_title = 0x7f120848;

        public static int screen_signout_key_backup_ongoing_subtitle = 0x7f120849;

        public static int screen_signout_key_backup_ongoing_title = 0x7f12084a;

        public static int screen_signout_preference_item = 0x7f12084b;

        public static int screen_signout_recovery_disabled_subtitle = 0x7f12084c;

        public static int screen_signout_recovery_disabled_title = 0x7f12084d;

        public static int screen_signout_save_recovery_key_subtitle = 0x7f12084e;

        public static int screen_signout_save_recovery_key_title = 0x7f12084f;

        private string() {
        }
    }
}
