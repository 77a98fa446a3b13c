package io.element.android.features.reportroom.impl;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int screen_report_room_leave_failed_alert_message = 2131887702;

    public static int screen_report_room_leave_failed_alert_title = 2131887703;

    public static int screen_report_room_reason_footer = 2131887704;

    public static int screen_report_room_reason_placeholder = 2131887705;

    public static int screen_report_room_title = 2131887706;
  }
}
