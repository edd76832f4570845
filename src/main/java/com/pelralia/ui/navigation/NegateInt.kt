/*
 * Returns the negated input, used as an offset toward the left.
 */
package com.pelralia.ui.navigation

object NegateInt : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return -value
    }
}
