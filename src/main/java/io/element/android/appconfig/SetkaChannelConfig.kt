/*
 * Recognises and renders Setka channels. A room is a channel when its homeserver is a Setka one
 * and its topic starts with the marker, ignoring case. formatChannelTopic writes the layout of
 * marker, optional #tag, then description. parseChannelTag, displayTopic and displayChannelName
 * read that layout back, and all of them pass tags through normalizeChannelTag.
 */
package io.element.android.appconfig

import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels

/**
 * Setka public channels: Matrix rooms marked with a topic marker.
 */
object SetkaChannelConfig {
    /** Matrix power level for moderators / channel admins (Setka policy). */
    const val MODERATOR_POWER_LEVEL: Long = 50L

    const val ROOM_CREATE_TYPE = "org.setka.channel"

    const val TOPIC_MARKER = "setka:channel"

    /**
     * A tag is 3 to 32 letters, digits or underscores, and input is lowercased before it is
     * matched.
     */
    private val TAG_PATTERN = Regex("^[a-z0-9_]{3,32}$", RegexOption.IGNORE_CASE)

    fun canPostToChannelMainFeed(role: RoomMember.Role): Boolean =
        when (role) {
            is RoomMember.Role.Owner,
            RoomMember.Role.Admin,
            RoomMember.Role.Moderator,
            -> true
            RoomMember.Role.User -> false
        }

    fun subscribersCanCommentInChannel(@Suppress("UNUSED_PARAMETER") roomPowerLevels: RoomPowerLevels?): Boolean = true

    fun isChannelTopic(topic: String?): Boolean {
        if (topic.isNullOrBlank()) return false
        return topic.trim().startsWith(TOPIC_MARKER, ignoreCase = true)
    }

    fun isSetkaChannelRoom(topic: String?, homeserver: String): Boolean =
        SetkaMatrixConfig.isSetkaHomeserver(homeserver) && isChannelTopic(topic)

    /**
     * Description "  News " with tag "#Daily_1" gives "setka:channel #daily_1 News". An invalid
     * tag is dropped silently, and if both parts are empty only the marker remains.
     */
    fun formatChannelTopic(userDescription: String?, tag: String? = null): String {
        val normalizedTag = normalizeChannelTag(tag)
        val trimmed = userDescription?.trim().orEmpty()
        return buildString {
            append(TOPIC_MARKER)
            if (normalizedTag != null) {
                append(" #$normalizedTag")
            }
            if (trimmed.isNotEmpty()) {
                append(' ')
                append(trimmed)
            }
        }
    }

    /**
     * Removes the surrounding spaces and one leading '#', then lowercases. Returns null for empty
     * input or a pattern failure: "#ab" gives null, while " #Foo " gives "foo".
     */
    fun normalizeChannelTag(raw: String?): String? {
        val stripped = raw?.trim()?.removePrefix("#")?.trim().orEmpty()
        if (stripped.isEmpty()) return null
        val lower = stripped.lowercase()
        return if (lower.matches(TAG_PATTERN)) lower else null
    }

    /**
     * Only the first word after the marker can be a tag, and only if it begins with '#':
     * "setka:channel #tech talk" gives "tech".
     */
    fun parseChannelTag(topic: String?): String? {
        if (topic.isNullOrBlank() || !isChannelTopic(topic)) return null
        val afterMarker = topic.trim().drop(TOPIC_MARKER.length).trim()
        if (afterMarker.isEmpty()) return null
        val firstToken = afterMarker.substringBefore(' ').trim()
        if (!firstToken.startsWith("#")) return null
        return normalizeChannelTag(firstToken)
    }

    /**
     * A non-channel topic is returned trimmed. For a channel topic, the marker and any leading tag
     * are removed, and null is returned when nothing is left.
     */
    fun displayTopic(topic: String?): String? {
        if (topic.isNullOrBlank()) return null
        if (!isChannelTopic(topic)) return topic.trim()
        var description = topic.trim().drop(TOPIC_MARKER.length).trim()
        val parsedTag = parseChannelTag(topic)
        if (parsedTag != null && description.startsWith("#$parsedTag", ignoreCase = true)) {
            // The extra 1 covers the '#' in front of the tag.
            description = description.drop(parsedTag.length + 1).trim()
        }
        return description.ifBlank { null }
    }

    /**
     * A name wins unless it is blank or starts with the marker. After that comes the channel
     * description, then the fallback.
     */
    fun displayChannelName(name: String?, topic: String?, fallback: String): String {
        val trimmedName = name?.trim()?.takeIf { it.isNotBlank() }
        if (trimmedName != null && !trimmedName.startsWith(TOPIC_MARKER, ignoreCase = true)) {
            return trimmedName
        }
        val description = displayTopic(topic)
        if (!description.isNullOrBlank()) return description
        return fallback
    }

    fun formatChannelTagDisplay(tag: String?): String? {
        return normalizeChannelTag(tag)?.let { "#$it" }
    }

    /**
     * Public, knock and knock-restricted rooms count as discoverable, and all other join rules do
     * not.
     */
    fun isDiscoverableJoinRule(joinRule: JoinRule): Boolean =
        joinRule == JoinRule.Public || joinRule == JoinRule.Knock || joinRule is JoinRule.KnockRestricted
}
