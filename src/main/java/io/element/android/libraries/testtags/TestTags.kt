package io.element.android.libraries.testtags

/** The test tags of the views that UI tests look up. */
object TestTags {
    const val homeScreenSettings = "home_screen-settings"
    const val logoutAction = "logout_action"
}
