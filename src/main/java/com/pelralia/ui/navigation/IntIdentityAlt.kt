package com.pelralia.ui.navigation

/**
 * Same as IntIdentity: the offset passes through unchanged.
 */
object IntIdentityAlt : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
