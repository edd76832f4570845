/*
 * Builds a navigation enter transition in which the screen slides in horizontally from the right
 * while fading in.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

object FadeSlideEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(navHost: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // IntIdentity passes the full width through as the start offset, so content begins one
        // width to the right (width 1080 starts at x=1080); the spring settings apply only to the
        // fade.
        return slideInHorizontally(initialOffsetX = IntIdentity) + fadeIn(
            animationSpec = spring(
                dampingRatio = 0.7f,
                stiffness = 350f
            )
        )
    }
}
