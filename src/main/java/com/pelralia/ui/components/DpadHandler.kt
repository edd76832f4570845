/*
 * Routes D-pad presses to the callback set of one active key: register stores a set and makes its
 * key active, unregister removes one and falls back to another, and paused silences all five
 * dispatch methods.
 */
package com.pelralia.ui.components

/**
 * Dispatches D-pad events to the most recently registered handler.
 */
object DpadHandler {
   // Callbacks registered under one key
    private data class Handler(
        val onUp: () -> Unit,
        val onDown: () -> Unit,
        val onCenter: () -> Unit,
        val onLeft: () -> Unit,
        val onRight: () -> Unit,
    )

    @Volatile var paused: Boolean = false

    private val handlers = mutableMapOf<String, Handler>()
    private var currentKey: String? = null

    fun register(
        key: String,
        up: () -> Unit,
        down: () -> Unit,
        center: () -> Unit,
        left: () -> Unit,
        right: () -> Unit,
    ) {
        handlers[key] = Handler(up, down, center, left, right)
        currentKey = key
    }

    fun unregister(key: String) {
        handlers.remove(key)
        // The fallback is the last key in the map's insertion order, and re-registering an
        // existing key keeps its old position; an empty map leaves no active key.
        if (currentKey == key) currentKey = handlers.keys.lastOrNull()
    }

    private fun current(): Handler? = currentKey?.let { handlers[it] }

    fun onUp() { if (!paused) current()?.onUp?.invoke() }
    fun onDown() { if (!paused) current()?.onDown?.invoke() }
    fun onCenter() { if (!paused) current()?.onCenter?.invoke() }
    fun onLeft() { if (!paused) current()?.onLeft?.invoke() }
    fun onRight() { if (!paused) current()?.onRight?.invoke() }
}
