package com.pelralia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue

/**
 * Moves a focused index through a list with the D-pad: up/down step within 0 until itemCount,
 * center selects, left/right do nothing. Handlers live under [key] while composed.
 * Returns the current index.
 */
@Composable
fun rememberDpadFocus(
    itemCount: Int,
    initialIndex: Int,
    onSelect: (Int) -> Unit,
    key: String,
): Int {
    var index by remember { mutableIntStateOf(initialIndex) }
    // The handlers are registered once per key, so they read the latest count and callback.
    val currentCount by rememberUpdatedState(itemCount)
    val currentOnSelect by rememberUpdatedState(onSelect)

    DisposableEffect(key) {
        DpadHandler.register(
            key,
            up = { if (currentCount > 0) index = (index - 1).coerceIn(0, currentCount - 1) },
            down = { if (currentCount > 0) index = (index + 1).coerceIn(0, currentCount - 1) },
            center = { currentOnSelect(index) },
            left = {},
            right = {},
        )
        onDispose { DpadHandler.unregister(key) }
    }
    return index
}
