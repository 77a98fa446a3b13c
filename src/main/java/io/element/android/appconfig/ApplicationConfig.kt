/*
 * Defines the app name once; the production and desktop names alias it, so all three match.
 */
package io.element.android.appconfig

/**
 * Pinned Setka fork identity.
 */
object ApplicationConfig {
    const val APPLICATION_NAME = "Setka Matrix"
    const val PRODUCTION_APPLICATION_NAME = APPLICATION_NAME
    const val DESKTOP_APPLICATION_NAME = APPLICATION_NAME
}
