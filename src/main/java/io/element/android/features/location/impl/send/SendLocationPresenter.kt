package io.element.android.features.location.impl.send

import io.element.android.libraries.matrix.api.room.JoinedRoom

/** Shares the device's location to the room, as a geo: URI. */
class SendLocationPresenter(private val room: JoinedRoom) {
    suspend fun sendLocation(event: SendLocationEvents.SendLocation): Result<Unit> {
        val uri = event.toGeoUri()
        return room.liveTimeline.sendLocation(generateBody(uri), uri)
    }
}

/**
 * The geo URI scheme for this location.
 */
private fun SendLocationEvents.SendLocation.toGeoUri(): String {
    // A set location takes precedence over the camera position.
    return location?.toGeoUri() ?: cameraPosition.toGeoUri()
}

private fun SendLocationEvents.SendLocation.CameraPosition.toGeoUri(): String {
    // For lat 1.5 and lon -2.0 this gives geo:1.5,-2.0.
    return "geo:$lat,$lon"
}

/**
 * The contents of the `body` property of a location event.
 */
internal fun generateBody(uri: String): String {
    return "Location was shared at $uri"
}
