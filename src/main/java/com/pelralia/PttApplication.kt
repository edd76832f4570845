/*
 * Installs a process-wide uncaught-exception handler at startup. The handler writes a crash report
 * into the app's private crash_logs directory, then passes the exception to the handler that was
 * installed before it, so the usual crash behavior still runs.
 */
package com.pelralia

import android.app.Application
import android.os.Build
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@HiltAndroidApp
class PttApplication : Hilt_PttApplication() {
    override fun onCreate() {
        super.onCreate()
        installCrashHandler()
    }

    private fun installCrashHandler() {
        val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            writeCrashLog(throwable)
            // If no earlier handler existed, nothing runs after the log is written.
            originalHandler?.uncaughtException(thread, throwable)
        }
    }

    private fun writeCrashLog(throwable: Throwable) {
        try {
            val logDir = File(filesDir, "crash_logs")
            logDir.mkdirs()
            // Keep only last 5 crash logs
            logDir.listFiles()?.let { files ->
                if (files.size > 5) {
                    // Pruning happens before the new file is written. For example, with 7 existing
                    // files the 2 oldest are deleted, which leaves 6 after this crash is written.
                    files.sortedByDescending { it.lastModified() }.drop(5).forEach { it.delete() }
                }
            }
            // The name has one-second resolution, so two crashes in the same second write to the
            // same file and the second overwrites the first.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val logFile = File(logDir, "crash_$timestamp.txt")
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            pw.println("Timestamp: $timestamp")
            pw.println("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            pw.println("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                pw.println("App Version: ${pInfo.versionName}")
            } catch (_: Exception) {}
            pw.println("")
            throwable.printStackTrace(pw)
            pw.flush()
            // The report is built in memory and written in one call, so a failure while gathering
            // details never leaves a partial file.
            logFile.writeText(sw.toString())
        } catch (_: Exception) {
            // Last resort — can't do anything
        }
    }
}
