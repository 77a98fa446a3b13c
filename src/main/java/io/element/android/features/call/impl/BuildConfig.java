package io.element.android.features.call.impl;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "io.element.android.features.call.impl";

  public static final String BUILD_TYPE = "debug";

  public static final String SENTRY_DSN = "";

  public static final String POSTHOG_API_KEY = "";

  public static final String POSTHOG_API_HOST = "";

  public static final String RAGESHAKE_URL = "";

  public static final String POSTHOG_USER_ID = "";
}
