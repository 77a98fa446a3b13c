/*
 * Turns raw room events into timeline rows in a single pass of a pure function. It drops redacted
 * events, parses each content once, and indexes reactions by target and thread replies by root. It
 * then picks the events the mode shows and maps each through content. Day separators are inserted
 * as the date changes, and groupStateEvents folds runs of state rows at the end. The helpers read
 * JSON leniently: a missing or wrongly typed field gives null, not an error.
 */
package io.element.android.features.messages.impl.timeline

import android.content.res.Resources
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.TimelineItemReaction
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemFileContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.TimelineEvent
import io.element.android.libraries.matrix.api.timeline.item.TimelineItemDebugInfo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.text.DateFormat
import java.util.Date

/** A member of the room as the timeline names them. */
data class TimelineMember(val displayName: String?, val avatarUrl: String?)

/**
 * Builds the rows of a timeline from the room's events: redacted events and reactions are left
 * out (reactions are counted under their message), the main timeline leaves thread replies out
 * (they are counted on their root), a thread shows its root and its replies. Days are separated,
 * and state events in a row are grouped.
 */
fun buildTimelineItems(
    events: List<TimelineEvent>,
    mode: Timeline.Mode,
    sessionId: SessionId,
    members: Map<String, TimelineMember>,
    resources: Resources,
): ImmutableList<TimelineItem> {
    /**
     * Collected before filtering, so a redaction removes its target wherever the two stand in the
     * list.
     */
    val redacted = events.mapNotNull { it.redacts }.toSet()
    /**
     * Content that fails to parse, or is not an object, becomes an empty object so the event still
     * flows on; a state event, for example, is still described.
     */
    val contents = events.filter { it.type != "m.room.redaction" && it.eventId.value !in redacted }
        .map { it to (runCatching { Json.parseToJsonElement(it.contentJson).jsonObject }.getOrNull() ?: JsonObject(emptyMap())) }
    fun JsonObject.relation(): JsonObject? = this["m.relates_to"] as? JsonObject
    /**
     * Each reaction becomes (target id, key, sender), grouped by target. A relation without a
     * string event_id groups under null, which no event lookup ever matches.
     */
    val reactions = contents.filter { it.first.type == "m.reaction" }
        .mapNotNull { (event, content) -> content.relation()?.let { relation -> Triple(relation.string("event_id"), relation.string("key"), event.senderId) } }
        .groupBy { it.first }
    /**
     * Maps each reply's id to its root's id. Only rel_type "m.thread" counts; replies and edits
     * with other relation types are not treated as thread replies.
     */
    val threadRoots = contents.mapNotNull { (event, content) ->
        content.relation()?.takeIf { it.string("rel_type") == "m.thread" }?.string("event_id")?.let { root -> event.eventId.value to root }
    }.toMap()
    val shown = contents.filter { (event, _) ->
        event.type != "m.reaction" && when (mode) {
            // In live mode an event is hidden when it is itself a thread reply. Roots stay,
            // because they are keys of threadRoots only if they reply to something.
            Timeline.Mode.Live -> event.eventId.value !in threadRoots
            is Timeline.Mode.Thread -> event.eventId.value == mode.threadRootId.value || threadRoots[event.eventId.value] == mode.threadRootId.value
        }
    }
    val items = mutableListOf<TimelineItem>()
    var lastDay: String? = null
    for ((event, content) in shown) {
        // Events with no row content are skipped before the day check, so they never cause a
        // separator.
        val itemContent = content(event, content, members, resources) ?: continue
        // The day is the medium date in the default locale and time zone. A separator is added
        // whenever this text changes, so events at 23:50 and 00:10 get two, and unsorted input
        // could repeat a day.
        val day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(event.timestamp))
        if (day != lastDay) {
            items += TimelineItem.Virtual(TimelineItemDaySeparatorModel(day))
            lastDay = day
        }
        // Members are looked up by the sender's raw id; an unknown sender gets null name and
        // avatar.
        val member = members[event.senderId]
        // Reactions are grouped by key, counting reaction events, and marked when the user's own
        // session sent one. For example, "+1" from two others and "heart" from the user give
        // ("+1", 2, false) and ("heart", 1, true). A null key is dropped.
        items += TimelineItem.Event(
            eventId = event.eventId,
            senderId = UserId(event.senderId),
            senderName = member?.displayName,
            senderAvatarUrl = member?.avatarUrl,
            isMine = event.senderId == sessionId.value,
            timestamp = event.timestamp,
            content = itemContent,
            reactions = reactions[event.eventId.value].orEmpty().groupBy { it.second }.mapNotNull { (key, senders) ->
                key?.let { TimelineItemReaction(it, senders.size, senders.any { sender -> sender.third == sessionId.value }) }
            }.toImmutableList(),
            threadReplyCount = threadRoots.values.count { it == event.eventId.value }.toLong(),
            debugInfo = TimelineItemDebugInfo(event.originalJson),
        )
    }
    /**
     * Grouping runs after separators are placed, so a day separator ends a run of state events.
     */
    return groupStateEvents(items)
}

private fun content(event: TimelineEvent, content: JsonObject, members: Map<String, TimelineMember>, resources: Resources): TimelineItemEventContent? {
    // Checked first, so any event with a state key, whatever its type, becomes a state row.
    if (event.stateKey != null) return TimelineItemStateContent(describeStateEvent(event, content, members, resources))
    // Stickers show as images from body and url, with no aspect ratio.
    if (event.type == "m.sticker") return TimelineItemImageContent(content.string("body").orEmpty(), MediaSource(content.string("url").orEmpty()), null)
    if (event.type != "m.room.message") return null
    val body = content.string("body").orEmpty()
    return when (content.string("msgtype")) {
        "m.video" -> {
            val info = content["info"] as? JsonObject
            val width = info?.long("w")
            val height = info?.long("h")
            // The caption is the body only when a filename exists and differs from it. A filename
            // "clip.mp4" with body "look" gives "look"; no filename gives null. The ratio needs
            // both sizes and a positive height: w 1920 and h 1080 give about 1.78. videoNote is
            // true only for a JSON boolean true.
            TimelineItemVideoContent(
                caption = content.string("filename")?.takeIf { it != body }?.let { body },
                formattedCaption = null,
                blurHash = info?.string("xyz.amorgan.blurhash"),
                aspectRatio = if (width != null && height != null && height > 0) width.toFloat() / height else null,
                thumbnailSource = info?.string("thumbnail_url")?.let(::MediaSource),
                thumbnailWidth = (info?.get("thumbnail_info") as? JsonObject)?.long("w")?.toInt(),
                thumbnailHeight = (info?.get("thumbnail_info") as? JsonObject)?.long("h")?.toInt(),
                mediaSource = MediaSource(content.string("url").orEmpty()),
                duration = info?.long("duration"),
                videoNote = (content[TimelineItemVideoContent.VIDEO_NOTE_KEY] as? JsonPrimitive)?.booleanOrNull == true,
            )
        }
        "m.image" -> {
            val info = content["info"] as? JsonObject
            val width = info?.long("w")
            val height = info?.long("h")
            // The ratio follows the same rule as video, null when a size is missing or the height
            // is 0.
            TimelineItemImageContent(body, MediaSource(content.string("url").orEmpty()), if (width != null && height != null && height > 0) width.toFloat() / height else null)
        }
        "m.file" -> TimelineItemFileContent(body)
        else -> TimelineItemTextContent(body)
    }
}

private fun describeStateEvent(event: TimelineEvent, content: JsonObject, members: Map<String, TimelineMember>, resources: Resources): String {
    // Falls back to the raw user id when the member has no display name.
    fun name(userId: String) = members[userId]?.displayName ?: userId
    val sender = name(event.senderId)
    // Any membership other than join or invite, such as a ban, is described as a leave. An invite
    // prefers the displayname in the content over the target's member name.
    return when (event.type) {
        "m.room.create" -> resources.getString(R.string.state_event_room_created, sender)
        "m.room.member" -> when (content.string("membership")) {
            "join" -> resources.getString(R.string.state_event_room_join, name(event.stateKey.orEmpty()))
            "invite" -> resources.getString(R.string.state_event_room_invite, sender, content.string("displayname") ?: name(event.stateKey.orEmpty()))
            else -> resources.getString(R.string.state_event_room_leave, name(event.stateKey.orEmpty()))
        }
        "m.room.name" -> resources.getString(R.string.state_event_room_name_changed, sender, content.string("name").orEmpty())
        "m.room.topic" -> resources.getString(R.string.state_event_room_topic_changed, sender, content.string("topic").orEmpty())
        else -> resources.getString(R.string.state_event_room_settings_changed, sender)
    }
}

/** State events in a row become one group; a lone one stays as it is. */
private fun groupStateEvents(items: List<TimelineItem>): ImmutableList<TimelineItem> {
    val result = mutableListOf<TimelineItem>()
    // Holds the current run of consecutive state rows until a non-state row or the end.
    val run = mutableListOf<TimelineItem.Event>()
    fun flush() {
        // A run of one is emitted as its single row, and an empty run adds nothing. For example,
        // [S1, S2, separator, S3, message] becomes [group(S1, S2), separator, S3, message].
        if (run.size > 1) result += TimelineItem.GroupedEvents(run.toImmutableList()) else result += run
        run.clear()
    }
    for (item in items) {
        if (item is TimelineItem.Event && item.content is TimelineItemStateContent) {
            run += item
        } else {
            flush()
            result += item
        }
    }
    // Emits a run that reaches the end of the list.
    flush()
    return result.toImmutableList()
}

/**
 * Only JSON string primitives count; a number or object under the key gives null.
 */
private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

/**
 * Tries an integer first, then a float truncated toward zero, so 1920.0 reads as 1920.
 */
private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull ?: (this[key] as? JsonPrimitive)?.floatOrNull?.toLong()
