package com.pelralia.ui.screens

/**
 * Deliberately empty. One shared instance serves wherever a no-op callback is needed.
 */
internal object LoginNoOpFirst : () -> Unit {
    override fun invoke() {}
}
