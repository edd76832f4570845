/*
 * Shows the installed app version and lets the user check for an update, downloading and
 * installing it when one is found. A header row with a back arrow calls onBack, and below it a
 * centered column shows the version, an optional status line and a check button. The button sets
 * the local checking flag and runs UpdateManager.checkUpdate in a coroutine tied to this
 * composition. The result becomes the status text, and if an update exists its URL goes to
 * UpdateManager.downloadAndInstall.
 */
package com.pelralia.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelralia.R
import com.pelralia.update.UpdateManager
import kotlinx.coroutines.launch

@Composable
fun VersionInfoScreen(onBack: () -> Unit) {
    val ctx: Context = LocalContext.current
    // The version is looked up once per composition through remember. Any exception from the
    // package lookup yields "?", so the screen then shows "v?".
    val currentVersion = remember {
        try { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName } catch (e: Exception) { "?" }
    }
    // checking disables the button and swaps its label while a check runs. statusMsg holds the
    // last result, and an empty value hides the status line.
    var checking by remember { mutableStateOf(false) }
    var statusMsg by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding(),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal=16.dp,vertical=12.dp),
            verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface) }
            Text(stringResource(R.string.version_info), style = MaterialTheme.typography.titleMedium)
        }
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
            Text(stringResource(R.string.current_version), style = MaterialTheme.typography.bodyMedium, color=MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(8.dp))
            Text("v$currentVersion", style = MaterialTheme.typography.headlineMedium, color=MaterialTheme.colorScheme.onBackground)
            Spacer(Modifier.height(32.dp))
            // The status color depends on the text, not on the update result. A message containing
            // either of the two fixed phrases gets the first color, and any other message gets the
            // second.
            if (statusMsg.isNotEmpty()) {
                Text(statusMsg, style=MaterialTheme.typography.bodySmall,
                    color=if(statusMsg.contains("新版本")||statusMsg.contains("new version"))Color(0xFFFF5722)else Color(0xFF4CAF50))
                Spacer(Modifier.height(12.dp))
            }
            // Clearing statusMsg first hides the previous result while the new check runs.
            Button(onClick = {
                checking = true; statusMsg = ""
                scope.launch {
                    val info = UpdateManager.checkUpdate(ctx)
                    checking = false
                    // The placeholder is replaced by hand rather than by getString arguments. For
                    // example, with info.version "2.1", the literal "%1$s" in the string becomes
                    // "2.1".
                    statusMsg = if (info.hasUpdate) ctx.getString(R.string.new_version_found).replace("%1\$s", info.version)
                                else ctx.getString(R.string.latest_version)
                    // The download starts in the same coroutine, right after the message is set,
                    // and only when hasUpdate is true.
                    if (info.hasUpdate) UpdateManager.downloadAndInstall(ctx, info.url)
                }
            }, enabled = !checking, colors = ButtonDefaults.buttonColors(containerColor=Color(0xFF4CAF50))) {
                Text(if (checking) stringResource(R.string.checking) else stringResource(R.string.check_version), color=Color.White)
            }
        }
    }
}
