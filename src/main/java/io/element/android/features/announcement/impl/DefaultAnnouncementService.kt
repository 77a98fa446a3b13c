package io.element.android.features.announcement.impl

import io.element.android.features.announcement.api.AnnouncementService

/** The app announces nothing yet. */
class DefaultAnnouncementService : AnnouncementService
