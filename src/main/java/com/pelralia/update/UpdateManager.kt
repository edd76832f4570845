/*
 * Works in two steps over one shared OkHttp client. checkUpdate fetches a JSON version record and
 * compares its version_code with the installed BuildConfig.VERSION_CODE. downloadAndInstall saves
 * an APK from a given url into the app cache and opens the system installer on it through a
 * FileProvider content URI. Neither method throws; network work runs on Dispatchers.IO, and only
 * the installer start runs on the main thread.
 */
package com.pelralia.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.gson.JsonParser
import com.pelralia.BuildConfig
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Checks the server for a newer release and hands a downloaded APK to the package installer. */
object UpdateManager {

    data class UpdateInfo(val hasUpdate: Boolean, val version: String, val url: String)

    /**
     * The read timeout limits each wait for incoming data, not a whole download, so a large APK
     * can take longer than 10 s in total.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /** Any failure (network, non-200 such as 404 when nothing is published, bad JSON) means no update. */
    suspend fun checkUpdate(context: Context): UpdateInfo = withContext(Dispatchers.IO) {
        try {
            // The path is appended directly, so SERVER_URL must end with a slash to form
            // "<base>api/app/version".
            val request = Request.Builder().url("${BuildConfig.SERVER_URL}api/app/version").get().build()
            client.newCall(request).execute().use { resp ->
                if (resp.code != 200) return@withContext UpdateInfo(false, "", "")
                val json = JsonParser.parseString(resp.body?.string().orEmpty()).asJsonObject
                // A missing version_code makes this line throw, and the catch turns that into no
                // update. hasUpdate is true only when the server's code is strictly higher: 12
                // against an installed 11 gives true, while 11 against 11 gives false.
                val code = json.get("version_code").asInt
                UpdateInfo(
                    hasUpdate = code > BuildConfig.VERSION_CODE,
                    version = json.get("version_name")?.asString ?: "",
                    url = json.get("url")?.asString ?: "",
                )
            }
        } catch (e: Exception) {
            UpdateInfo(false, "", "")
        }
    }

    /** Downloads to cache/updates/update.apk and opens the installer; failures are swallowed. */
    suspend fun downloadAndInstall(context: Context, url: String) {
        try {
            val file = withContext(Dispatchers.IO) {
                val dir = File(context.cacheDir, "updates").apply { mkdirs() }
                // The file name is fixed, so each download overwrites the previous APK rather than
                // adding another file.
                val out = File(dir, "update.apk")
                client.newCall(Request.Builder().url(url).get().build()).execute().use { resp ->
                    if (!resp.isSuccessful) throw IllegalStateException("HTTP ${resp.code}")
                    val body = resp.body ?: throw IllegalStateException("empty body")
                    body.byteStream().use { input -> out.outputStream().use { input.copyTo(it) } }
                }
                out
            }
            withContext(Dispatchers.Main) {
                // The authority must be one declared for FileProvider, with a path covering
                // cache/updates. Otherwise getUriForFile throws and the catch drops the install.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // The read grant lets the installer open the content URI. NEW_TASK is needed
                    // because context need not be an Activity.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Ignored: the caller (splash or version screen) carries on without installing.
        }
    }
}
