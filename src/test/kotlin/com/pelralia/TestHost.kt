package com.pelralia

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.core.app.ActivityScenario
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.pelralia.audio.PttSessionManager
import com.pelralia.data.repository.SettingsRepository
import com.pelralia.di.AppModule
import com.pelralia.network.AuthInterceptor
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.StubBackend

/**
 * One replacement backend for the whole test run, on a free port; the app's server setting points
 * at it before any app class reads it.
 */
object TestBackend {
    val backend: StubBackend by lazy {
        StubBackend().also {
            it.start(0)
            System.setProperty("pelralia.server", it.url)
        }
    }
}

/**
 * Does the host's part before the app starts: a network with internet access, and settings left
 * over from an earlier test cleared (the app's DataStore outlives one test's Application).
 */
class HostRule : ExternalResource() {
    lateinit var app: Application

    /** The app's settings store, for what a test sets before the app starts or reads after. */
    val settings by lazy { SettingsRepository(app) }

    /** The app's HTTP client and REST API as AppModule builds them, for parts a test makes itself. */
    val http by lazy { AppModule.provideOkHttpClient(AuthInterceptor(settings)) }
    val api by lazy { AppModule.providePttApi(AppModule.provideRetrofit(http)) }

    override fun before() {
        TestBackend.backend
        FakeAndroidKeyStore.install()
        app = ApplicationProvider.getApplicationContext()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        runBlocking { settings.apply { clearAuthToken(); clearCredentials(); clearUserInfo(); setRememberMe(false); setLanguage("en") } }
        // A new process would start with these as the app declares them.
        AuthInterceptor.forceLogoutEvent.value = false
        AuthInterceptor.onLoginSuccess()
    }

    /** The app's session, through the entry point its key receiver uses. */
    val session: PttSessionManager
        get() = EntryPointAccessors.fromApplication(app, PttKeyReceiver.PttKeyReceiverEntryPoint::class.java).pttSessionManager()

    private var scenario: ActivityScenario<MainActivity>? = null

    /** Starts the app as the launcher does; the activity is closed after the test. */
    fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** A hardware key press that no view took, as the activity receives it. */
    fun pressKey(code: Int) {
        scenario!!.onActivity {
            it.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
            it.onKeyUp(code, KeyEvent(KeyEvent.ACTION_UP, code))
        }
    }

    /** The system back key. */
    fun pressBack() {
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    override fun after() {
        scenario?.close()
        // The process would end here: its sockets close and stop reconnecting.
        if (scenario != null) session.disconnect()
        // Run what is left on the main thread before Robolectric drops it: Compose's snapshot
        // notifications are among it, and a dropped one would stall every later test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** A user registered on the backend for a test. */
data class TestUser(val loginId: String, val password: String, val name: String, val id: String)

/** The backend's REST API, for setting up the other users and channels a test needs. */
object Backend {
    private val http = OkHttpClient()
    private val phones = AtomicLong(100_000_000)

    fun newPhone() = "04" + phones.incrementAndGet()

    fun call(method: String, path: String, body: Map<String, String>? = null, token: String? = null): JsonElement {
        val req = Request.Builder().url(TestBackend.backend.url + path)
            .method(method, body?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) })
        token?.let { req.header("Authorization", "Bearer $it") }
        http.newCall(req.build()).execute().use { resp ->
            val text = resp.body!!.string()
            check(resp.isSuccessful) { "$method $path: ${resp.code} $text" }
            return JsonParser.parseString(text)
        }
    }

    fun register(name: String, password: String = "pass1234"): TestUser {
        val user = call("POST", "api/auth/register", mapOf("password" to password, "display_name" to name, "phone" to newPhone())).asJsonObject
        return TestUser(user["login_id"].asString, password, name, user["id"].asString)
    }

    fun login(user: TestUser): String =
        call("POST", "api/auth/login", mapOf("login_id" to user.loginId, "password" to user.password)).asJsonObject["token"].asString

    /** Creates a channel owned by [owner]; returns its id and short id. */
    fun createChannel(owner: String, name: String): Pair<String, String> {
        val ch = call("POST", "api/channels", mapOf("name" to name), owner).asJsonObject
        return ch["id"].asString to ch["short_id"].asString
    }

    fun join(token: String, shortId: String) = call("POST", "api/channels/join", mapOf("short_id" to shortId), token)
}

fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

/** The compose rule for the app's tests. */
fun appRule(): ComposeTestRule = createEmptyComposeRule()

/**
 * A compose rule whose composition effects run on a standard test dispatcher, so a collector
 * resumed from a network thread continues on the main thread, as it does on a phone.
 */
@OptIn(ExperimentalTestApi::class)
fun mainThreadEffectsRule(): ComposeTestRule = createEmptyComposeRule(StandardTestDispatcher())

/**
 * Runs the main looper's due work for up to [timeoutMs] of real time, or until [done]: for view
 * models a test makes itself, with no compose rule to wait on.
 */
fun idleMainUntil(timeoutMs: Long, done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

private var lastPoll = System.nanoTime()

/**
 * Waits for [condition]; meanwhile the main looper's clock follows real time, as it does on a
 * phone (Robolectric's paused looper would otherwise never reach a delayed task).
 */
fun ComposeTestRule.waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    lastPoll = System.nanoTime()
    waitUntil(timeoutMs) {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastPoll))
        lastPoll = now
        condition()
    }
}

/** Waits for a text to show; a timeout reports what the screen showed instead. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) = try {
    waitFor(timeoutMs) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    val shown = onAllNodes(isRoot()).fetchSemanticsNodes().joinToString("\n") { it.printTexts() }
    throw AssertionError("\"$text\" not shown; the screen shows:\n$shown", e)
}

private fun SemanticsNode.printTexts(): String =
    (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
        children.map { it.printTexts() }).filter { it.isNotBlank() }.joinToString(" | ")

fun ComposeTestRule.field(label: Int) = onNode(hasSetTextAction() and hasText(text(label)))

fun ComposeTestRule.button(label: Int) = onAllNodes(hasClickAction() and hasText(text(label))).onFirst()

/** Waits out the splash, then logs in through the Login screen and waits for the channels tab. */
fun ComposeTestRule.logIn(user: TestUser) {
    waitForText(text(R.string.login_subtitle))
    field(R.string.user_id).performTextInput(user.loginId)
    field(R.string.password).performTextInput(user.password)
    button(R.string.login).performClick()
    waitForText(text(R.string.nav_join))
}

/**
 * The channel list loads again when its screen resumes, and each load that ends listens on all
 * channels again: as a person would, let those end before opening a channel.
 */
fun ComposeTestRule.awaitChannelList(host: HostRule) {
    waitFor { host.session.isConnected }
    waitForIdle()
    val settled = System.nanoTime() + 1_000_000_000
    waitFor { System.nanoTime() > settled }
}

/**
 * A channel holding [me] and [others] (each listening on it from their own [Peer]), opened on
 * the app's channel screen; returns the channel id and the peers.
 */
fun ComposeTestRule.openChannel(host: HostRule, me: TestUser, vararg others: TestUser): Pair<String, List<Peer>> {
    val (id, shortId) = Backend.createChannel(Backend.login(Backend.register("Owner")), "Talk")
    Backend.join(Backend.login(me), shortId)
    val peers = others.map { other ->
        val token = Backend.login(other)
        Backend.join(token, shortId)
        Peer(token).apply { send("""{"type":"join_channel","channel":"$id"}""") }
    }
    shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    host.launchApp()
    logIn(me)
    awaitChannelList(host)
    onAllNodes(hasClickAction() and hasText("ID: $shortId", substring = true)).onFirst().performClick()
    others.forEach { waitForText("@${it.loginId}") }
    waitFor { host.session.isConnected && host.session.activeChannelId == id }
    return id to peers
}

/** Another user's phone: a WebSocket to the backend that speaks the app's protocol. */
class Peer(token: String) : WebSocketListener() {
    val texts = LinkedBlockingQueue<String>()
    val frames = LinkedBlockingQueue<ByteArray>()
    private val ws = OkHttpClient().newWebSocket(
        Request.Builder().url(TestBackend.backend.url.replaceFirst("http", "ws") + "ws?token=$token").build(), this)

    override fun onMessage(webSocket: WebSocket, text: String) { texts.add(text) }
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) { frames.add(bytes.toByteArray()) }

    fun send(json: String) = ws.send(json)
    fun send(frame: ByteArray) = ws.send(frame.toByteString())

    /** The next message of this type, skipping others. */
    fun next(type: String, timeoutMs: Long = 10_000): String {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            val msg = texts.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: throw AssertionError("no $type message")
            if (msg.contains("\"type\":\"$type\"")) return msg
        }
    }

    fun close() = ws.close(1000, null)
}
