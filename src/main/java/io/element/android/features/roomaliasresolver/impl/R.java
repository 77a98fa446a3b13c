package io.element.android.features.roomaliasresolver.impl;

public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static int screen_join_room_loading_alert_title = 2131887386;

    public static int screen_room_alias_resolver_resolve_alias_failure = 2131887724;
  }
}
