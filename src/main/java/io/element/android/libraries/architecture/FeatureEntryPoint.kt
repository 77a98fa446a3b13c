package io.element.android.libraries.architecture

/**
 * The way into a feature from another feature: its api module holds the interface.
 */
interface FeatureEntryPoint
