package com.pelralia.ui.navigation

/**
 * Returning the whole width slides the content completely out of view.
 */
internal object NavGraphSlideOutDistance : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int = fullWidth
}
