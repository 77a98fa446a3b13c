package io.element.android.features.rageshake.impl;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int screen_bug_report_attach_screenshot = 2131887077;

    public static int screen_bug_report_contact_me = 2131887078;

    public static int screen_bug_report_contact_me_title = 2131887079;

    public static int screen_bug_report_edit_screenshot = 2131887080;

    public static int screen_bug_report_editor_description = 2131887081;

    public static int screen_bug_report_editor_placeholder = 2131887082;

    public static int screen_bug_report_editor_supporting = 2131887083;

    public static int screen_bug_report_error_description_too_short = 2131887084;

    public static int screen_bug_report_include_crash_logs = 2131887085;

    public static int screen_bug_report_include_logs = 2131887086;

    public static int screen_bug_report_include_logs_error = 2131887087;

    public static int screen_bug_report_include_screenshot = 2131887088;

    public static int screen_bug_report_logs_description = 2131887089;

    public static int screen_bug_report_rash_logs_alert_title = 2131887090;

    public static int screen_bug_report_send_notification_settings_description = 2131887091;

    public static int screen_bug_report_send_notification_settings_title = 2131887092;

    public static int screen_bug_report_view_logs = 2131887093;
  }
}
