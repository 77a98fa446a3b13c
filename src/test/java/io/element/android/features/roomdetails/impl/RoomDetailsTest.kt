/*
 * Exercises room and channel details, creation and category screens against an in-process
 * homeserver, signing in as Alice and asserting on server state, on app preferences or on what
 * Bob's separate device is served. Rooms are built straight in server state by room() and
 * channel(), and a channel carries a topic that starts with "setka:channel "; a published one has
 * public visibility and a category, an unpublished one an invite join rule. UI steps go through
 * AppDriver and clickScrolled, and each change is confirmed by polling, because saves land
 * asynchronously.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.setka.AppDriver
import io.element.android.setka.MainActivity
import io.element.android.setka.OtherDevice
import io.element.android.setka.SetkaApplication
import io.element.android.setka.visibleTexts
import io.element.android.stubs.homeserver.Response
import io.element.android.stubs.homeserver.Room
import io.element.android.stubs.homeserver.StandInHomeserver
import io.element.android.stubs.homeserver.StoredData
import io.element.android.stubs.homeserver.jsonOf
import io.element.android.stubs.homeserver.long
import io.element.android.stubs.homeserver.string
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDetailsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val homeserver = StandInHomeserver().start()
    private val app = AppDriver(rule)
    private val alice = homeserver.registerUser("alice", "secret", displayName = "Alice")
    private val bob = homeserver.registerUser("bob", "secret", displayName = "Bob")

    @After
    fun stop() = homeserver.stop()

    /**
     * Creates the room with Alice as creator, using the name plus any extra creation fields as the
     * request body; the write block returns the new room.
     */
    private fun room(name: String, vararg extra: Pair<String, Any?>): Room = homeserver.state.write {
        homeserver.rooms.create(homeserver.state.users.getValue(alice), jsonOf("name" to name, *extra))
    }

    /**
     * An unpublished channel keeps the public_chat preset but gets an explicit invite join rule on
     * top, so the two cases differ only in the branch below.
     */
    private fun channel(name: String, published: Boolean): Room = room(name, "preset" to "public_chat", "topic" to "setka:channel Old about").also { room ->
        homeserver.state.write {
            if (published) {
                room.visibility = "public"
                // Publishing takes both public visibility and a category entry; the edit test
                // starts from "news".
                homeserver.setkaFeed.channelCategories[room.roomId] = "news"
            } else {
                homeserver.rooms.addEvent(room, alice, "m.room.join_rules", jsonOf("join_rule" to "invite"), stateKey = "")
            }
        }
    }

    /**
     * Lists the public channels as the given device is served them, turning the response's
     * "channels" array into a list of its objects.
     */
    private fun publicChannelsOf(device: OtherDevice): List<JSONObject> = runBlocking {
        val json = JSONObject(device.client.executeAuthenticatedRequest("GET", "/_matrix/client/v3/setka/channels/public").getOrThrow().decodeToString())
        val channels = json.getJSONArray("channels")
        (0 until channels.length()).map { channels.getJSONObject(it) }
    }

    /** Alice signs in, opens [name] and its details from the room's top bar. */
    private fun openDetails(name: String) {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.click(name)
        app.waitForText("Message")
        // Matching the name together with a click action picks the title bar rather than the same
        // name shown as plain text.
        rule.onNode(hasText(name) and hasClickAction()).performClick()
        app.waitForText("Room info")
    }

    /** Home's create button, on its Spaces tab. */
    private fun openCreate() {
        app.waitForText("Chats")
        // Several nodes can carry these labels, so the first match of each is used.
        rule.onAllNodes(hasText("Spaces") and hasClickAction())[0].performClick()
        rule.onAllNodesWithContentDescription("Create space")[0].performClick()
    }

    /** Waits for [text], which may still be loading, then scrolls to it and clicks it. */
    private fun clickScrolled(text: String, index: Int = 0) {
        // Waiting until more than index nodes exist keeps the indexed access below from failing
        // while the list is still loading.
        app.waitUntil { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size > index }
        rule.onAllNodes(hasText(text))[index].performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    fun `a room is muted then unmuted, its wallpaper is kept, and leaving removes it from home`() {
        val team = room("Team", "preset" to "public_chat")
        openDetails("Team")
        // On the server, muting shows up as an override push rule keyed by the room id.
        val muteRule = { homeserver.state.read { homeserver.state.users.getValue(alice).overridePushRules.containsKey(team.roomId) } }
        clickScrolled("Mute")
        app.waitUntil { muteRule() }
        // Waiting for the toggle to read on makes the second click turn muting off instead of
        // racing the first.
        app.waitUntil { rule.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().isNotEmpty() }
        clickScrolled("Mute")
        app.waitUntil { !muteRule() }

        clickScrolled("Dark")
        // The wallpaper is kept on the device, so it is read from the app's preferences store
        // rather than from the server.
        val store = (rule.activity.application as SetkaApplication).appGraph.appPreferencesStore
        app.waitUntil { runBlocking { store.getRoomWallpaperFlow(RoomId(team.roomId)).first() } == "dark" }

        clickScrolled("Leave room")
        app.click("Leave")
        app.waitForText("Chats")
        assertEquals("leave", homeserver.state.read { team.membership(alice) })
        // Home must also drop the left room from its list, not only the server record the
        // membership.
        app.waitUntil { "Team" !in rule.visibleTexts() }
    }

    @Test
    fun `a direct chat's partner is added to the contacts and removed, and the entry follows what was saved`() {
        val dm = room("Bob", "is_direct" to true, "invite" to listOf(bob))
        homeserver.state.write {
            homeserver.rooms.join(dm, homeserver.state.users.getValue(bob))
            // The m.direct entry marks the room as Alice's direct chat with Bob, which is what
            // offers the contacts entry.
            homeserver.state.users.getValue(alice).accountData["m.direct"] = StoredData(jsonOf(bob to listOf(dm.roomId)), homeserver.state.nextOrder())
        }
        val contactRooms = {
            homeserver.state.read { homeserver.state.users.getValue(alice).accountData["setka.contacts"]?.content?.get("contacts")?.jsonArray.orEmpty().map { it.jsonObject.string("room_id") } }
        }
        openDetails("Bob")
        clickScrolled("Add to contacts")
        app.waitUntil { contactRooms() == listOf(dm.roomId) }
        // Each wait checks that the entry's label flips to match what was just saved.
        app.waitForText("Remove from contacts")
        clickScrolled("Remove from contacts")
        app.waitUntil { contactRooms().isEmpty() }
        app.waitForText("Add to contacts")
    }

    @Test
    fun `a channel's new name and about reach another user, and its category changes`() {
        val news = channel("Daily news", published = true)
        openDetails("Daily news")
        app.waitForText("Old about")
        clickScrolled("Edit")
        app.waitForText("Edit channel")
        rule.onNode(hasSetTextAction() and hasText("Daily news")).performTextReplacement("Morning news")
        rule.onNode(hasSetTextAction() and hasText("Old about")).performTextReplacement("Fresh every morning")
        clickScrolled("Technology")
        app.click("Save")
        app.waitForText("Room info")

        val bobDevice = OtherDevice(homeserver, "bob", "secret")
        // Bob is served the stored topic, which keeps the channel prefix that the details screen
        // shows without.
        app.waitUntil { publicChannelsOf(bobDevice).any { it.optString("name") == "Morning news" && it.optString("topic") == "setka:channel Fresh every morning" } }
        // The test expects the Technology choice to be stored as "tech".
        assertEquals("tech", homeserver.state.read { homeserver.setkaFeed.channelCategories[news.roomId] })
        app.waitForText("Fresh every morning")
    }

    @Test
    fun `a channel made discoverable appears in another user's public channels, and leaves them when hidden`() {
        val deals = channel("Deals", published = false)
        val bobDevice = OtherDevice(homeserver, "bob", "secret")
        openDetails("Deals")
        clickScrolled("Security & privacy")
        app.waitForText("Access")
        clickScrolled("Anyone")
        // A channel open to anyone is listed under a category.
        clickScrolled("Save")
        app.waitForText("Choose a category")
        assertTrue(publicChannelsOf(bobDevice).none { it.optString("room_id") == deals.roomId })
        // Nothing was saved without the category: the channel is still invite-only.
        assertEquals("invite", homeserver.state.read { deals.stateContent("m.room.join_rules")?.string("join_rule") })
        clickScrolled("Entertainment")
        clickScrolled("Save")
        app.waitUntil { publicChannelsOf(bobDevice).any { it.optString("room_id") == deals.roomId } }
        // Entertainment is expected to be stored as "fun".
        assertEquals("fun", homeserver.state.read { homeserver.setkaFeed.channelCategories[deals.roomId] })
        app.waitForText("Room info")

        clickScrolled("Security & privacy")
        clickScrolled("Invite only")
        // Going back to invite only must both drop the channel from public listings and restore
        // the invite join rule.
        clickScrolled("Save")
        app.waitUntil { publicChannelsOf(bobDevice).none { it.optString("room_id") == deals.roomId } }
        assertEquals("invite", homeserver.state.read { deals.stateContent("m.room.join_rules")?.string("join_rule") })
    }

    @Test
    fun `a room is created with its topic, and a public channel with a category is published`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        openCreate()
        app.click("New room")
        app.type("Name", "Book club")
        app.typeInto("Topic (optional)", "One book a month")
        app.click("Create")
        // Rooms are found by name in server state; single() below also fails if two rooms carry
        // the same name.
        app.waitUntil { homeserver.state.read { homeserver.state.rooms.values.any { it.stateContent("m.room.name")?.string("name") == "Book club" } } }
        val club = homeserver.state.read { homeserver.state.rooms.values.single { it.stateContent("m.room.name")?.string("name") == "Book club" } }
        assertEquals("One book a month", homeserver.state.read { club.stateContent("m.room.topic")?.string("topic") })

        rule.onNodeWithContentDescription("Back").performClick()
        app.waitForText("Chats")
        openCreate()
        app.click("New channel")
        app.type("Name", "Gadgets")
        app.typeInto("About the channel", "Reviews")
        // Choosing Anyone brings up the category list, so the test waits for it before picking
        // Technology.
        app.click("Anyone")
        app.waitForText("Technology")
        app.click("Technology")
        app.click("Create")
        app.waitUntil { homeserver.state.read { homeserver.state.rooms.values.any { it.stateContent("m.room.name")?.string("name") == "Gadgets" && it.visibility == "public" } } }
        val gadgets = homeserver.state.read { homeserver.state.rooms.values.single { it.stateContent("m.room.name")?.string("name") == "Gadgets" } }
        // A channel created open to anyone is expected with the prefixed topic, world-readable
        // history, an events_default of 50 and the chosen category.
        homeserver.state.read {
            assertEquals("setka:channel Reviews", gadgets.stateContent("m.room.topic")?.string("topic"))
            assertEquals("world_readable", gadgets.stateContent("m.room.history_visibility")?.string("history_visibility"))
            assertEquals(50L, gadgets.stateContent("m.room.power_levels")?.long("events_default"))
            assertEquals("tech", homeserver.setkaFeed.channelCategories[gadgets.roomId])
        }
    }

    @Test
    fun `channel categories come from the server, and the built-in list when it fails`() {
        app.passSplash()
        app.signIn(homeserver, "alice", "secret")
        app.waitForText("Chats")
        openCreate()
        app.click("New channel")
        app.waitForText("Entertainment")
        // On this first visit the categories come from the server, which offers Entertainment.
        rule.onNodeWithContentDescription("Back").performClick()

        // Makes the next request to the categories endpoint fail with a 500, so the reopened form
        // must fall back to its own list, which shows "#IT" and not "Entertainment".
        homeserver.failNext("/_matrix/client/v3/setka/feed/categories", Response.json(jsonOf("errcode" to "M_UNKNOWN"), status = 500))
        app.waitForText("Chats")
        openCreate()
        app.click("New channel")
        app.waitForText("#IT")
        assertFalse("Entertainment" in rule.visibleTexts())
    }
}
