/*
 * Decides whether a gallery item passes a filter: All accepts everything, Photos only non-videos,
 * Videos only videos.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

fun LegacyGalleryItem.matches(filter: LegacyGalleryFilter): Boolean = when (filter) {
    LegacyGalleryFilter.All -> true
    LegacyGalleryFilter.Photos -> !isVideo
    LegacyGalleryFilter.Videos -> isVideo
}
