package com.pelralia.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * فحص الاتصال بالشبكة وبالسيرفر.
 */
object NetworkUtils {

    private const val MAX_RETRIES = 2
    private const val PING_TIMEOUT_MS = 3_000
    // رابط الفحص — health endpoint
    private val BASE_URL = com.pelralia.BuildConfig.SERVER_URL

    /**
     * فحص سريع لوجود شبكة (بدون ping للسيرفر)
     */
    fun hasNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * محاولة ping للسيرفر مع إعادة محاولة.
     * يُرجع true إذا استجاب السيرفر.
     */
    suspend fun pingServer(): Boolean = withContext(Dispatchers.IO) {
        repeat(MAX_RETRIES) {
            try {
                // GET بسيط على endpoint الـ health
                val healthUrl = URL("${BASE_URL}health")
                val conn = healthUrl.openConnection() as HttpURLConnection
                conn.connectTimeout = PING_TIMEOUT_MS
                conn.readTimeout    = PING_TIMEOUT_MS
                conn.requestMethod  = "GET"
                // أي رمز استجابة مقبول — المهم أن السيرفر رد
                try { conn.responseCode } finally { conn.disconnect() }
                return@withContext true
            } catch (_: Exception) {
                // أعد المحاولة
            }
        }
        return@withContext false
    }

}
