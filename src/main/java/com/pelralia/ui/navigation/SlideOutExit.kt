/*
 * Builds an exit transition that slides content out to the left while fading it out.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

object SlideOutExit : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(navHost: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // NegateInt sends content to minus its full width, so width 1080 ends at x=-1080; the
        // spring only times the fade.
        return slideOutHorizontally(targetOffsetX = NegateInt) + fadeOut(
            animationSpec = spring(
                dampingRatio = 0.7f,
                stiffness = 350f
            )
        )
    }
}
