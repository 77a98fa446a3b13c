package io.element.android.features.announcement.api

/** Announcements of new features to the user. */
interface AnnouncementService
