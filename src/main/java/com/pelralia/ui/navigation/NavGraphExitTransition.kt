/*
 * Builds the exit animation for a navigation destination that is leaving: a horizontal slide
 * combined with a fade, packaged as a function object so it can be passed wherever an
 * exit-transition lambda is expected.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

internal object NavGraphExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        // The slide offset is computed by IntIdentity from the full width, and the fade is driven
        // by a spring with damping 0.7 and stiffness 350 rather than a fixed duration.
        return slideOutHorizontally(
            targetOffsetX = IntIdentity
        ) + fadeOut(
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f)
        )
    }
}
