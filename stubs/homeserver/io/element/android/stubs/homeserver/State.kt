// Part of the stand-in homeserver (tests and the start command only): its in-memory state.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonObject
import java.util.concurrent.atomic.AtomicLong

class User(
    val userId: String,
    var password: String,
    var displayName: String?,
) {
    var avatarUrl: String? = null
    val devices = mutableMapOf<String, String>()            // access token -> device id
    val accountData = mutableMapOf<String, StoredData>()     // type -> content
    var presence: String = "offline"
    var lastActiveTs: Long = 0
    val threePids = mutableListOf<Pair<String, String>>()    // medium, address
    val overridePushRules = mutableMapOf<String, JsonObject>()  // rule id -> rule

    val localpart get() = userId.substringAfter('@').substringBefore(':')
}

/** Content with the stream position at which it last changed. */
class StoredData(val content: JsonObject, val order: Long)

class StoredEvent(val order: Long, val json: JsonObject) {
    val type: String get() = json.string("type")!!
    val stateKey: String? get() = json.string("state_key")
    val eventId: String get() = json.string("event_id")!!
    val sender: String get() = json.string("sender")!!
    val content: JsonObject get() = json.obj("content") ?: JsonObject(emptyMap())
}

class Room(val roomId: String, val creator: String) {
    val events = mutableListOf<StoredEvent>()
    val state = LinkedHashMap<Pair<String, String>, StoredEvent>()
    val accountData = mutableMapOf<String, MutableMap<String, StoredData>>()   // user -> type -> content
    val receipts = mutableMapOf<String, Pair<String, Long>>()                   // user -> event id, order
    val typing = mutableMapOf<String, Long>()                                   // user -> until (ms)
    var typingOrder = 0L
    var receiptsOrder = 0L
    var visibility = "private"

    fun membership(userId: String): String? = state["m.room.member" to userId]?.content?.string("membership")

    fun members(membership: String = "join"): List<String> =
        state.filterKeys { it.first == "m.room.member" }.filterValues { it.content.string("membership") == membership }.keys.map { it.second }

    fun stateContent(type: String, stateKey: String = ""): JsonObject? = state[type to stateKey]?.content

    /** A Setka channel: its topic starts "setka:channel". */
    val isChannel: Boolean get() = stateContent("m.room.topic")?.string("topic")?.startsWith("setka:channel") == true

    /** Anyone may read a world-readable room without joining it. */
    val isWorldReadable: Boolean get() = stateContent("m.room.history_visibility")?.string("history_visibility") == "world_readable"

    fun powerLevel(userId: String): Long {
        val levels = stateContent("m.room.power_levels") ?: return if (userId == creator) 100 else 0
        return levels.obj("users")?.long(userId) ?: levels.long("users_default") ?: 0
    }

    fun requiredLevel(eventType: String, isState: Boolean): Long {
        val levels = stateContent("m.room.power_levels") ?: return 0
        return levels.obj("events")?.long(eventType) ?: if (isState) levels.long("state_default") ?: 50 else levels.long("events_default") ?: 0
    }
}

class ToDeviceMessage(val sender: String, val senderDevice: String, val type: String, val content: JsonObject, val order: Long) {
    /** The event as the device receives it. */
    fun eventJson(): JsonObject = jsonOf("type" to type, "sender" to sender, "content" to content)
}

class ServerState(val serverName: String) {
    val users = mutableMapOf<String, User>()
    val toDevice = mutableMapOf<Pair<String, String>, MutableList<ToDeviceMessage>>()   // (user, device) -> messages
    val tokens = mutableMapOf<String, User>()
    val rooms = mutableMapOf<String, Room>()
    val aliases = mutableMapOf<String, String>()
    val media = mutableMapOf<String, Pair<String, ByteArray>>()      // media id -> content type, bytes
    val loginTokens = mutableMapOf<String, Pair<String, Long>>()    // login token -> user id, expiry (ms since the epoch)

    /** The largest file the server takes. */
    @Volatile
    var maxUploadSize: Long = 50L * 1024 * 1024
    private val stream = AtomicLong(1)
    private val ids = AtomicLong(1)
    private val lock = Object()

    fun nextOrder(): Long = stream.incrementAndGet()
    fun currentOrder(): Long = stream.get()
    fun newId(prefix: String): String = prefix + java.lang.Long.toString(ids.incrementAndGet() * 7919 + System.nanoTime() % 1000, 36)

    /** Runs [block] under the server's one lock; waiters in [awaitChange] wake afterwards. */
    fun <T> write(block: () -> T): T = synchronized(lock) { block().also { lock.notifyAll() } }

    fun <T> read(block: () -> T): T = synchronized(lock) { block() }

    /** Waits until the stream moves past [since], for at most [timeoutMs]. */
    fun awaitChange(since: Long, timeoutMs: Long) {
        val deadline = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            while (currentOrder() <= since) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) return
                lock.wait(left)
            }
        }
    }
}
