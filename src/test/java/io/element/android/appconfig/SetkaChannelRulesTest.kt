/*
 * Unit tests for the pure rules in SetkaChannelConfig, SetkaCallPrivacy and SetkaMatrixConfig.
 * They cover the channel topic format, which rooms count as channels, who may post, call privacy
 * and host matching. They need no server. Robolectric supplies the org.json classes that the call
 * privacy parsing reads.
 */
package io.element.android.appconfig

import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.join.JoinRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that channels, calls and payment links rest on. */
@RunWith(RobolectricTestRunner::class)
class SetkaChannelRulesTest {
    @Test
    fun `a channel topic carries the marker, then an optional tag, then the description`() {
        // The description " Hello " is trimmed and the tag "#Dev" is lowercased. The tag is placed
        // between the marker and the description.
        assertEquals("setka:channel #dev Hello", SetkaChannelConfig.formatChannelTopic(" Hello ", "#Dev"))
        // A tag without a leading '#', here "no", is dropped and leaves no gap.
        assertEquals("setka:channel Hello", SetkaChannelConfig.formatChannelTopic("Hello", "no"))
        assertEquals("dev", SetkaChannelConfig.parseChannelTag("setka:channel #dev Hello"))
        // The tag is read only directly after the marker, so a '#' later in the text gives null.
        assertNull(SetkaChannelConfig.parseChannelTag("setka:channel hi #dev"))
        assertEquals("Hello", SetkaChannelConfig.displayTopic("setka:channel #dev Hello"))
        // A marker and tag with no description leave nothing to show, so the result is null rather
        // than an empty string.
        assertNull(SetkaChannelConfig.displayTopic("setka:channel #dev"))
        // A topic without the marker is shown as it is, only trimmed.
        assertEquals("Plain", SetkaChannelConfig.displayTopic(" Plain "))
        // The marker is matched whatever its case, and the tag is still returned in lower case.
        assertEquals("dev", SetkaChannelConfig.parseChannelTag("Setka:Channel #Dev Hello"))
        assertEquals("Hello", SetkaChannelConfig.displayTopic("Setka:Channel #Dev Hello"))
    }

    @Test
    fun `only channels on a Setka homeserver count as channels`() {
        // A room is a channel only if both hold: the marker, in any case, and a Setka homeserver.
        // "chat.example" counts as one.
        assertTrue(SetkaChannelConfig.isSetkaChannelRoom("SETKA:CHANNEL x", "chat.example"))
        assertFalse(SetkaChannelConfig.isSetkaChannelRoom("setka:channel x", "matrix.org"))
        assertFalse(SetkaChannelConfig.isSetkaChannelRoom("a room", "chat.example"))
        // The description taken from the marked topic wins over a marked name.
        assertEquals("Desc", SetkaChannelConfig.displayChannelName("setka:channel x", "setka:channel Desc", "fallback"))
        // With no name and no topic, the fallback is used.
        assertEquals("fallback", SetkaChannelConfig.displayChannelName(null, null, "fallback"))
    }

    @Test
    fun `moderators and above post in a channel, and discoverable rules are public or knock`() {
        // The threshold is Moderator: Moderator and a creator Owner may post, a plain User may
        // not.
        assertTrue(SetkaChannelConfig.canPostToChannelMainFeed(RoomMember.Role.Moderator))
        assertTrue(SetkaChannelConfig.canPostToChannelMainFeed(RoomMember.Role.Owner(isCreator = true)))
        assertFalse(SetkaChannelConfig.canPostToChannelMainFeed(RoomMember.Role.User))
        assertTrue(SetkaChannelConfig.isDiscoverableJoinRule(JoinRule.Knock))
        assertFalse(SetkaChannelConfig.isDiscoverableJoinRule(JoinRule.Invite))
    }

    @Test
    fun `call privacy lets contacts call only from a direct chat and nobody call at all`() {
        // A padded " contacts " value in the profile JSON is still read as the contacts setting.
        val contactsOnly = SetkaCallPrivacy.callVisibilityFromProfile(JSONObject().put("call_visibility", " contacts "))
        assertTrue(SetkaCallPrivacy.canCallerReachUser(callerHasDirectChat = true, callVisibilityRaw = contactsOnly))
        assertFalse(SetkaCallPrivacy.canCallerReachUser(callerHasDirectChat = false, callVisibilityRaw = contactsOnly))
        assertFalse(SetkaCallPrivacy.canCallerReachUser(callerHasDirectChat = true, callVisibilityRaw = "nobody"))
        // A missing profile gives a visibility that lets anyone call, even without a direct chat.
        assertTrue(SetkaCallPrivacy.canCallerReachUser(callerHasDirectChat = false, callVisibilityRaw = SetkaCallPrivacy.callVisibilityFromProfile(null)))
    }

    @Test
    fun `payment returns and the homeserver are trusted only on the Setka hosts`() {
        assertTrue(SetkaMatrixConfig.isSetkaPaymentReturnHost("chat.example"))
        // Matching is by exact host or subdomain, not by substring, so a host that only contains
        // "chat.example" is refused.
        assertFalse(SetkaMatrixConfig.isSetkaPaymentReturnHost("evil.chat.example.com"))
        assertTrue(SetkaMatrixConfig.isSetkaHomeserver("matrix.chat.example"))
        // "notchat.example" ends with the text "chat.example" but is not a subdomain of it, so it
        // is refused.
        assertFalse(SetkaMatrixConfig.isSetkaHomeserver("notchat.example"))
    }
}
