package io.element.android.features.rageshake.api;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int crash_detection_dialog_content = 2131886539;

    public static int rageshake_detection_dialog_content = 2131886940;

    public static int settings_rageshake = 2131888258;

    public static int settings_rageshake_detection_threshold = 2131888259;
  }
}
