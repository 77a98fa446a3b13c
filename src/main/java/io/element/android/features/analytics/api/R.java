package io.element.android.features.analytics.api;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_analytics_settings_help_us_improve = 2131887021;

    public static int screen_analytics_settings_read_terms = 2131887022;

    public static int screen_analytics_settings_read_terms_content_link = 2131887023;

    public static int screen_analytics_settings_share_data = 2131887024;

    private string() {
    }
  }
}
