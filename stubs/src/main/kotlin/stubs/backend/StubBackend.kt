// Stand-in for the app's backend server (REST API + push-to-talk WebSocket relay), written for this
// project's runs and tests. It is not the real service: all state lives in memory and dies with the process.
package stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString
import java.io.File
import java.net.InetAddress
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID

internal fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

class StubUser(val id: String, val loginId: String, var password: String, var displayName: String, val phone: String) {
    var email: String? = null
    var plan = "free"
    var subscriptionStatus = "inactive"
    var expiresAt: String? = null
    val createdAt = now()
}

class StubChannel(val id: String, val shortId: String, var name: String, val ownerId: String) {
    var maxMembers = 50
    val createdAt = now()
    val members = LinkedHashSet<String>()  // user ids of non-owner members, in joining order
    val leftMembers = HashSet<String>()    // user ids that were members once and left
    fun has(userId: String) = userId == ownerId || userId in members
    val memberCount get() = 1 + members.size
}

data class StubFeedback(val userId: String, val content: String, val at: String = now())
data class StubResetRequest(val userId: String, val phone: String, val at: String = now())
class StubRelease(val versionCode: Int, val versionName: String, val bytes: ByteArray)

/** One open WebSocket: it listens on [channel], or on all its user's channels when [all] is set. */
private class Conn(val ws: WebSocket, val userId: String, val token: String) {
    var all = false
    var channel: String? = null
    var closed = false
}

/** A channel's floor: the socket talking, and the user it talks to privately (null = whole channel). */
private class Floor(val holder: Conn, val target: String?)

/**
 * In-memory backend. State is public so tests can inspect and change it (e.g. `users[loginId]!!.plan = ...`);
 * the server touches it only while holding [lock], so tests reading it concurrently should use [locked].
 */
class StubBackend {
    val lock = Any()
    val users = LinkedHashMap<String, StubUser>()        // by login id
    val channels = LinkedHashMap<String, StubChannel>()  // by channel id
    val feedback = ArrayList<StubFeedback>()
    val resetRequests = ArrayList<StubResetRequest>()
    @Volatile var release: StubRelease? = null
    private val sessions = HashMap<String, String>()     // token -> user id (one session per user)
    private val conns = ArrayList<Conn>()
    private val floors = HashMap<String, Floor>()        // channel id -> floor
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val server = MockWebServer()

    val url: String get() = "http://127.0.0.1:${server.port}/"

    fun <T> locked(block: () -> T): T = synchronized(lock, block)

    fun start(port: Int = 8080) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) { handle(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() {
        synchronized(lock) { conns.toList().forEach { drop(it); it.ws.close(1001, "server shutdown") } }
        server.shutdown()
    }

    // ---------------------------------------------------------------- REST

    private fun handle(req: RecordedRequest): MockResponse {
        val reqUrl = req.requestUrl ?: return err(400, "bad request")
        val path = reqUrl.encodedPath.trim('/')
        val seg = path.split('/')
        val m = req.method ?: ""
        val body = try {
            JsonParser.parseString(req.body.readUtf8()).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) { null } ?: JsonObject()
        fun s(key: String) = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val bearer = req.getHeader("Authorization")?.removePrefix("Bearer")?.trim()

        when {
            m == "GET" && path == "health" -> return MockResponse().setBody("ok")
            m == "GET" && path == "ws" -> {
                val token = reqUrl.queryParameter("token") ?: ""
                val userId = sessions[token] ?: return err(401, "unauthorized")
                return MockResponse().withWebSocketUpgrade(socketListener(userId, token))
            }
            m == "POST" && path == "api/auth/register" -> {
                val (pw, name, phone) = listOf(s("password"), s("display_name").trim(), s("phone").trim())
                if (pw.isEmpty() || name.isEmpty() || phone.isEmpty()) return err(400, "password, display_name and phone are required")
                if (users.values.any { it.phone == phone }) return err(409, "phone already registered")
                val loginId = generateSequence { (10_000_000 + random.nextInt(90_000_000)).toString() }.first { it !in users }
                val user = StubUser(UUID.randomUUID().toString(), loginId, pw, name, phone)
                users[loginId] = user
                return json(userJson(user))
            }
            m == "POST" && path == "api/auth/login" -> {
                val user = users[s("login_id").trim()]
                if (user == null || user.password != s("password")) return err(401, "invalid login id or password")
                sessions.filterValues { it == user.id }.keys.forEach { endSession(it, kicked = true) }
                val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
                sessions[token] = user.id
                return json(mapOf("token" to token, "user" to userJson(user)))
            }
            m == "GET" && path == "api/auth/check-user" ->
                return json(mapOf("exists" to ((reqUrl.queryParameter("login_id") ?: "").trim() in users)))
            m == "POST" && path == "api/auth/forgot-password" -> {
                val user = users.values.firstOrNull { it.phone == s("phone").trim() } ?: return err(404, "user not found")
                resetRequests += StubResetRequest(user.id, user.phone)
                return json(mapOf("status" to "reset_requested"))
            }
            m == "GET" && path == "api/app/version" -> {
                val r = release ?: return err(404, "no release")
                val base = req.getHeader("Host")?.let { "http://$it/" } ?: url
                return json(mapOf("version_code" to r.versionCode, "version_name" to r.versionName,
                    "url" to "${base}api/app/download/${r.versionCode}"))
            }
            m == "GET" && seg.size == 4 && path.startsWith("api/app/download/") -> {
                val r = release?.takeIf { it.versionCode.toString() == seg[3] } ?: return err(404, "not found")
                return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(Buffer().write(r.bytes))
            }
            !path.startsWith("api/") -> return err(404, "not found")
        }

        val me = bearer?.let { sessions[it] }?.let(::userById) ?: return err(401, "unauthorized")
        when {
            m == "POST" && path == "api/auth/logout" -> { endSession(bearer!!, kicked = false); return ok() }
            m == "GET" && path == "api/auth/me" -> return json(userJson(me))
            m == "PUT" && path == "api/auth/update-display-name" -> {
                me.displayName = s("display_name").trim().ifEmpty { return err(400, "display_name is required") }
                return json(userJson(me))
            }
            m == "POST" && path == "api/auth/verify-password" ->
                return if (s("current_password") == me.password) ok() else err(403, "incorrect password")
            m == "POST" && path == "api/auth/change-password" -> {
                if (s("current_password") != me.password) return err(403, "incorrect password")
                if (s("new_password").length < 4) return err(400, "new password must be at least 4 characters")
                me.password = s("new_password")
                return ok()
            }
            m == "POST" && path == "api/feedback" -> {
                feedback += StubFeedback(me.id, s("content").trim().ifEmpty { return err(400, "content is required") })
                return ok()
            }
            m == "GET" && path == "api/channels" -> return json(channels.values.filter { it.has(me.id) }.map(::channelJson))
            m == "POST" && path == "api/channels" -> {
                val name = s("name").trim().ifEmpty { return err(400, "name is required") }
                val shortId = generateSequence { (100_000 + random.nextInt(900_000)).toString() }
                    .first { id -> channels.values.none { it.shortId == id } }
                val ch = StubChannel(UUID.randomUUID().toString(), shortId, name, me.id)
                channels[ch.id] = ch
                return json(channelJson(ch))
            }
            m == "POST" && path == "api/channels/join" -> {
                val shortId = s("short_id").trim().ifEmpty { return err(400, "short_id is required") }
                return join(me, channels.values.firstOrNull { it.shortId == shortId })
            }
            m == "POST" && path == "api/channels/join-by-name" -> {
                val name = s("name").trim().ifEmpty { return err(400, "name is required") }
                return join(me, channels.values.firstOrNull { it.name == name })
            }
            seg.size in 3..4 && seg[0] == "api" && seg[1] == "channels" -> {
                val ch = channels[seg[2]] ?: return err(404, "channel not found")
                when ("$m ${seg.getOrNull(3) ?: ""}") {
                    "POST leave" -> {
                        if (me.id == ch.ownerId) return err(400, "the owner cannot leave the channel")
                        if (!ch.members.remove(me.id)) return err(403, "not a member")
                        ch.leftMembers += me.id
                        endOrphanFloors()
                        return ok()
                    }
                    "PUT rename" -> {
                        if (!ch.has(me.id)) return err(403, "not a member")
                        if (me.plan != "professional") return err(403, "professional plan required")
                        ch.name = s("name").trim().ifEmpty { return err(400, "name is required") }
                        return ok()
                    }
                    "DELETE " -> {
                        if (me.id != ch.ownerId) return err(403, "only the owner can delete the channel")
                        channels.remove(ch.id)
                        endOrphanFloors()
                        return ok()
                    }
                    "GET members" -> {
                        if (!ch.has(me.id)) return err(403, "not a member")
                        return json((listOf(ch.ownerId) + ch.members).mapNotNull(::userById).map {
                            mapOf("user_id" to it.id, "login_id" to it.loginId, "display_name" to it.displayName,
                                "role" to if (it.id == ch.ownerId) "owner" else "member")
                        })
                    }
                    "GET online" -> return json(mapOf("online" to onlineUsers(ch.id).map {
                        mapOf("user_id" to it, "user_name" to displayName(it))
                    }))
                }
            }
        }
        return err(404, "not found")
    }

    private fun join(me: StubUser, ch: StubChannel?): MockResponse {
        if (ch == null) return err(404, "channel not found")
        if (ch.has(me.id)) return err(409, "already a member")
        if (ch.memberCount >= ch.maxMembers) return err(409, "channel is full")
        ch.members += me.id
        return json(mapOf("status" to if (ch.leftMembers.remove(me.id)) "reapplied" else "sent"))
    }

    private fun userById(id: String) = users.values.firstOrNull { it.id == id }
    private fun displayName(userId: String) = userById(userId)?.displayName ?: ""
    private fun userJson(u: StubUser) = mapOf("id" to u.id, "login_id" to u.loginId, "email" to u.email,
        "display_name" to u.displayName, "plan" to u.plan, "subscription_status" to u.subscriptionStatus,
        "created_at" to u.createdAt, "expires_at" to u.expiresAt)
    private fun channelJson(c: StubChannel) = mapOf("id" to c.id, "short_id" to c.shortId, "name" to c.name,
        "owner_id" to c.ownerId, "max_members" to c.maxMembers, "member_count" to c.memberCount,
        "online_count" to onlineUsers(c.id).size, "created_at" to c.createdAt)
    private fun json(v: Any?, code: Int = 200) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(v))
    private fun ok() = json(emptyMap<String, Any>())
    private fun err(code: Int, msg: String) = json(mapOf("error" to msg), code)

    // ---------------------------------------------------------------- WebSocket

    private fun socketListener(userId: String, token: String) = object : WebSocketListener() {
        var conn: Conn? = null
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) {
                if (sessions[token] == userId) conn = Conn(webSocket, userId, token).also { conns += it }
                else webSocket.close(1008, "unauthorized")  // the session ended before the upgrade finished
            }
        }
        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(lock) { conn?.let { onText(it, text) } ?: Unit }
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = synchronized(lock) { conn?.let { relay(it, bytes) } ?: Unit }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            synchronized(lock) { conn?.let(::drop) }
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(lock) { conn?.let(::drop) ?: Unit }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = synchronized(lock) { conn?.let(::drop) ?: Unit }
    }

    private fun onText(c: Conn, text: String) {
        val o = try { JsonParser.parseString(text).asJsonObject } catch (e: Exception) { return }
        fun s(key: String) = o.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        val ch = s("channel") ?: ""
        val member = channels[ch]?.has(c.userId) == true
        when (s("type")) {
            "join_channel" -> if (member) subscribe(c) { c.all = false; c.channel = ch }
            "join_all" -> subscribe(c) { c.all = true; c.channel = null }
            "ptt_start" -> if (member) {
                val held = floors[ch]
                if (held != null && held.holder !== c) return send(c, mapOf("type" to "ptt_busy", "channel" to ch))
                val floor = Floor(c, s("target")?.ifEmpty { null })
                floors[ch] = floor
                recipients(floor, ch).forEach { send(it, pttMessage("ptt_start", c, ch)) }
            }
            "ptt_end" -> floors[ch]?.takeIf { it.holder === c }?.let { endFloor(ch, it) }
            "call" -> if (member) recipients(Floor(c, s("target")?.ifEmpty { null }), ch).forEach {
                send(it, mapOf("type" to "call", "from" to c.userId, "from_name" to displayName(c.userId), "channel" to ch))
            }
        }
    }

    /** Relays an audio frame from a floor holder to the listeners of every floor it holds. */
    private fun relay(c: Conn, bytes: ByteString) =
        floors.filter { it.value.holder === c }.flatMap { (ch, f) -> recipients(f, ch) }.distinct().forEach { it.ws.send(bytes) }

    private fun listens(c: Conn, ch: String) =
        !c.closed && channels[ch]?.has(c.userId) == true && (c.all || c.channel == ch)
    private fun listening(c: Conn) = channels.keys.filter { listens(c, it) }
    private fun onlineUsers(ch: String) = conns.filter { listens(it, ch) }.map { it.userId }.distinct()
    private fun recipients(f: Floor, ch: String) =
        conns.filter { it !== f.holder && listens(it, ch) && (f.target == null || it.userId == f.target) }

    private fun subscribe(c: Conn, change: () -> Unit) {
        val before = listening(c)
        change()
        val after = listening(c)
        (before - after.toSet()).forEach { announce(c, it, "user_left") }
        (after - before.toSet()).forEach { announce(c, it, "user_joined") }
    }

    private fun announce(c: Conn, ch: String, type: String) = conns.filter { it !== c && listens(it, ch) }.forEach {
        send(it, mapOf("type" to type, "user_id" to c.userId, "user_name" to displayName(c.userId), "channel" to ch))
    }

    private fun pttMessage(type: String, from: Conn, ch: String) =
        mapOf("type" to type, "from" to from.userId, "from_name" to displayName(from.userId), "channel" to ch)

    private fun endFloor(ch: String, f: Floor) {
        floors.remove(ch)
        recipients(f, ch).forEach { send(it, pttMessage("ptt_end", f.holder, ch)) }
    }

    /** Frees floors whose holder is no longer in the channel (it left, or the channel was deleted). */
    private fun endOrphanFloors() =
        floors.filter { (ch, f) -> channels[ch]?.has(f.holder.userId) != true }.forEach { (ch, f) -> endFloor(ch, f) }

    /** Forgets a closed socket: frees its floors and tells its channels it left. Safe to call twice. */
    private fun drop(c: Conn) {
        if (c.closed) return
        floors.filter { it.value.holder === c }.forEach { (ch, f) -> endFloor(ch, f) }
        val was = listening(c)
        c.closed = true
        conns.remove(c)
        was.forEach { announce(c, it, "user_left") }
    }

    private fun endSession(token: String, kicked: Boolean) {
        sessions.remove(token)
        conns.filter { it.token == token }.forEach { c ->
            drop(c)
            if (kicked) send(c, mapOf("type" to "kicked", "message" to "Your account signed in on another device"))
            c.ws.close(1000, if (kicked) "kicked" else "logged out")
        }
    }

    private fun send(c: Conn, msg: Map<String, Any?>) { c.ws.send(gson.toJson(msg)) }

    companion object {
        /** Usage: `[port] [--release <file> <versionCode> <versionName>]`; port 0 picks a free one. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = StubBackend()
            var port = 8080
            var i = 0
            while (i < args.size) {
                if (args[i] == "--release") {
                    require(i + 3 < args.size) { "usage: --release <file> <versionCode> <versionName>" }
                    backend.release = StubRelease(args[i + 2].toInt(), args[i + 3], File(args[i + 1]).readBytes())
                    i += 4
                } else port = args[i++].toInt()
            }
            backend.start(port)
            println("Stub backend listening on ${backend.url}")
            Thread.currentThread().join()
        }
    }
}
