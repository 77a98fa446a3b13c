// The stand-in homeserver (tests and the start command only): the Matrix homeserver that the app
// talks to cannot be had here, so this small in-memory server, on the JDK's HTTP server and a
// free loopback port, serves the endpoints the app calls, each acting on its state. Its server
// name is chat.example, so that its user ids count as Setka ones.
package io.element.android.stubs.homeserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class StandInHomeserver(val serverName: String = "chat.example") {
    val state = ServerState(serverName)
    val rooms = Rooms(state)
    private val router = Router()
    val setkaLogin = SetkaLoginEndpoints(state, router)
    val setkaProfiles = SetkaProfileEndpoints(state, router)
    val setkaLite = SetkaLiteEndpoints(state, rooms, router)
    val setkaPlus = SetkaPlusEndpoints(state, router) { url }
    val setkaFeed = SetkaFeedEndpoints(state, router)
    val setkaPacks = SetkaPackEndpoints(state, setkaProfiles, router)
    private lateinit var server: HttpServer
    private val faults = ConcurrentHashMap<String, Response>()

    /** Each request served, as "METHOD path?query", for tests that check what the app asked. */
    val requests = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        ClientEndpoints(state, router).register()
        RoomEndpoints(state, rooms, router).register()
        SyncEndpoint(state, rooms, router).register()
        setkaLogin.register()
        setkaProfiles.register()
        setkaLite.register()
        setkaPlus.register()
        setkaFeed.register()
        setkaPacks.register()
    }

    fun start(port: Int = 0): StandInHomeserver {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val response = try {
                val request = exchange.toRequest()
                handle(request)
            } catch (e: MatrixError) {
                errorResponse(e)
            } catch (e: Exception) {
                errorResponse(MatrixError(500, "M_UNKNOWN", e.toString()))
            }
            exchange.responseHeaders.add("Content-Type", response.contentType)
            exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            if (response.body.isNotEmpty()) exchange.responseBody.use { it.write(response.body) }
            exchange.close()
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Answers the next request whose path starts with [pathPrefix] with [response], once: a failure for a test. */
    fun failNext(pathPrefix: String, response: Response) {
        faults[pathPrefix] = response
    }

    private fun handle(request: Request): Response {
        requests += "${request.method} ${request.path}" + request.query.entries.joinToString("&", prefix = "?") { "${it.key}=${it.value}" }.takeIf { request.query.isNotEmpty() }.orEmpty()
        faults.keys.firstOrNull { request.path.startsWith(it) }?.let { prefix -> faults.remove(prefix)?.let { return it } }
        for (route in router.routes) {
            if (route.method != request.method) continue
            val match = route.pattern.matchEntire(request.path) ?: continue
            val withParams = Request(
                request.method, request.path, request.query, request.bodyBytes, request.accessToken,
                match.groupValues.drop(1).map { it.urlDecode() }, request.contentType,
            )
            val user = request.accessToken?.let { token -> state.read { state.tokens[token] } }
            if (route.authenticated && user == null) throw MatrixError(401, "M_UNKNOWN_TOKEN", "Unknown access token")
            return route.handler(withParams, user)
        }
        notFound("Unrecognized request ${request.method} ${request.path}")
    }

    /** Creates an account, as an administrator would; returns its user id. */
    fun registerUser(localpart: String, password: String, displayName: String? = localpart): String = state.write {
        val userId = "@$localpart:$serverName"
        if (userId in state.users) throw MatrixError(400, "M_USER_IN_USE", "User ID already taken")
        state.users[userId] = User(userId, password, displayName)
        userId
    }

    /** Gives the user an e-mail address, as a confirmed third-party id. */
    fun addEmail(userId: String, email: String) = state.write { state.users.getValue(userId).threePids += "email" to email }

    companion object {
        /** Runs the stand-in on its own: `[port] [user:password ...]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val homeserver = StandInHomeserver().start(args.firstOrNull()?.toIntOrNull() ?: 8008)
            args.drop(1).forEach { account -> homeserver.registerUser(account.substringBefore(':'), account.substringAfter(':')) }
            println("Stand-in homeserver ${homeserver.serverName} at ${homeserver.url}")
            Thread.currentThread().join()
        }
    }
}
