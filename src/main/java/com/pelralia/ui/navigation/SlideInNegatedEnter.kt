/*
 * Builds an enter transition that slides in from the left while fading in, mirroring
 * FadeSlideEnter.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

object SlideInNegatedEnter : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(navHost: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        // NegateInt turns the full width into a negative start offset, so width 1080 starts at
        // x=-1080; the spring settings apply to the fade, not the slide.
        return slideInHorizontally(initialOffsetX = NegateInt) + fadeIn(
            animationSpec = spring(
                dampingRatio = 0.7f,
                stiffness = 350f
            )
        )
    }
}
