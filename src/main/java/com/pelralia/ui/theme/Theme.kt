/*
 * Builds one fixed light Material3 color scheme and wraps the given composable content in
 * MaterialTheme with it, so anything placed inside PttTheme gets these colors; no dark scheme is
 * ever chosen.
 */
package com.pelralia.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ============================================================
// Material3 theme — always light
// ============================================================
private val PttColorScheme = lightColorScheme(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    secondary = Color(0xFF42A5F5),
    tertiary = Color(0xFFFF5722),
    background = Color.White,
    onBackground = Color(0xFF212121),
    surface = Color(0xFFE3F2FD),
    onSurface = Color(0xFF212121),
    surfaceVariant = Color(0xFFBBDEFB),
    onSurfaceVariant = Color(0xFF546E7A),
)

@Composable
fun PttTheme(content: @Composable () -> Unit) {
    // Only colorScheme is passed, so typography and shapes stay at the MaterialTheme defaults.
    MaterialTheme(
        colorScheme = PttColorScheme,
        content = content,
    )
}
