// Stand-in for the analytics event schema of the app's maker (not used here): the one event the
// app captures, a room created.
package im.vector.app.features.analytics.plan

data class CreatedRoom(val isDM: Boolean)
