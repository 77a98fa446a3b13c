package io.element.android.features.call.impl;

public final class R {
  private R() {
  }

  public static final class string {
    public static int call_foreground_service_channel_title_android = 2131886306;

    public static int call_foreground_service_message_android = 2131886307;

    public static int call_foreground_service_title_android = 2131886308;

    public static int call_invalid_audio_device_bluetooth_devices_disabled = 2131886309;

    public static int element_call = 2131886586;

    public static int screen_incoming_call_subtitle_android = 2131887353;

    private string() {
    }
  }
}
