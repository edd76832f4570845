package com.pelralia.ui.navigation

/**
 * Same mapping as NegateInt, e.g. 720 gives -720.
 */
object NegateIntOffset : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return -value
    }
}
