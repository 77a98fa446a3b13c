package io.element.android.libraries.setkalite.api

/** Stable queue item ids for media transfers. */
object SetkaLiteMediaTransferIds {
    /**
     * Equal labels give equal ids; String.hashCode can also match for distinct labels.
     */
    fun mediaItemId(label: String): String = "media-${label.hashCode()}"
}
