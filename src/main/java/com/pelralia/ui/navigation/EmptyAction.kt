/*
 * A shared no-op callback for places that require an action.
 */
package com.pelralia.ui.navigation

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
