/*
 * Turns the PttApi channel calls into Result values. Each public method passes a request lambda to
 * call(). A successful response with a body becomes success; anything else becomes failure, with a
 * message chosen by errorText. joinChannelByShortId trims the id before sending and keeps only the
 * reply's status.
 */
package com.pelralia.data.repository

import com.google.gson.Gson
import com.pelralia.data.model.Channel
import com.pelralia.network.JoinByNameRequest
import com.pelralia.network.JoinChannelRequest
import com.pelralia.network.PttApi
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class ChannelRepository @Inject constructor(
    private val api: PttApi
) {
    suspend fun getChannels(): Result<List<Channel>> = call("Load failed") { api.getChannels() }

    /** Succeeds with the server's join status, e.g. "sent" or "reapplied". */
    suspend fun joinChannelByShortId(shortId: String): Result<String> =
        call("Join failed") { api.joinChannel(JoinChannelRequest(shortId.trim())) }.map { it.status }

    suspend fun renameChannel(channelId: String, name: String): Result<Unit> =
        call("Rename failed") { api.renameChannel(channelId, JoinByNameRequest(name)) }

    /** A failed response becomes a failure carrying the server's "error" text, or the raw body. */
    private suspend fun <T : Any> call(fallback: String, request: suspend () -> Response<T>): Result<T> = try {
        val resp = request()
        val body = resp.body()
        // A 2xx reply with a null body also fails; errorBody() is null on success, so its message
        // is the fallback text.
        if (resp.isSuccessful && body != null) Result.success(body)
        else Result.failure(Exception(errorText(resp.errorBody()?.string(), fallback)))
    } catch (e: Exception) {
        // Thrown errors, such as network I/O failures, are returned as failure instead of
        // propagating to the caller.
        Result.failure(e)
    }

    private fun errorText(body: String?, fallback: String): String {
        if (body.isNullOrBlank()) return fallback
        // For a body {"error":"Full"} the message is "Full". If the key is missing or not a
        // string, the whole body is used.
        return try {
            (Gson().fromJson(body, Map::class.java)["error"] as? String) ?: body
        } catch (_: Exception) {
            // Any parse failure, such as a plain-text body, keeps the raw body as the message.
            body
        }
    }
}
