package io.element.android.features.preferences.impl;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String LIBRARY_PACKAGE_NAME = "io.element.android.features.preferences.impl";

    public static final String BUILD_TYPE = "debug";

    public static final String URL_COPYRIGHT = "https://element.io/copyright";

    public static final String URL_ACCEPTABLE_USE = "https://element.io/acceptable-use-policy-terms";

    public static final String URL_PRIVACY = "https://element.io/privacy";
}
