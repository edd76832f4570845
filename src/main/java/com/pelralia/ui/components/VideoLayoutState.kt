package com.pelralia.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** App-wide state of the expanded video layout, read by NavGraph's back handler. */
object VideoLayoutState {
    var expanded by mutableStateOf(false)
    var groupManageMode by mutableStateOf("join")

    fun collapse() {
        expanded = false
    }
}
