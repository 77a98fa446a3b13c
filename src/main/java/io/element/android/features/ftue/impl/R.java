package io.element.android.features.ftue.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_identity_confirmation_cannot_confirm = 2131887343;

    public static int screen_identity_confirmation_create_new_recovery_key = 2131887344;

    public static int screen_identity_confirmation_subtitle = 2131887345;

    public static int screen_identity_confirmation_title = 2131887346;

    public static int screen_identity_confirmation_use_another_device = 2131887347;

    public static int screen_identity_confirmation_use_recovery_key = 2131887348;

    public static int screen_identity_confirmed_subtitle = 2131887349;

    public static int screen_identity_confirmed_title = 2131887350;

    public static int screen_identity_use_another_device = 2131887351;

    public static int screen_identity_waiting_on_other_device = 2131887352;

    public static int screen_notification_optin_subtitle = 2131887516;

    public static int screen_notification_optin_title = 2131887517;

    public static int screen_session_verification_enter_recovery_key = 2131888064;

    private string() {
    }
  }
}
