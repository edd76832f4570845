package com.pelralia.ui.screens

/**
 * Also empty, kept as a separate object from LoginNoOpFirst.
 */
internal object LoginNoOpSecond : () -> Unit {
    override fun invoke() {}
}
