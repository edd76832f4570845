/*
 * Returns its input unchanged, used as a full-width slide offset.
 */
package com.pelralia.ui.navigation

object IntIdentity : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
