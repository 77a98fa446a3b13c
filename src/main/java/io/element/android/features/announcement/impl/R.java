package io.element.android.features.announcement.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int screen_space_announcement_item1 = 2131888210;

    public static int screen_space_announcement_item2 = 2131888211;

    public static int screen_space_announcement_item3 = 2131888212;

    public static int screen_space_announcement_item4 = 2131888213;

    public static int screen_space_announcement_item5 = 2131888214;

    public static int screen_space_announcement_notice = 2131888215;

    public static int screen_space_announcement_subtitle = 2131888216;

    public static int screen_space_announcement_title = 2131888217;

    private string() {
    }
  }
}
