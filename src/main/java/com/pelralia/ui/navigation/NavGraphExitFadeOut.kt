/*
 * Supplies a navigation exit transition that fades a destination out to fully transparent, driven
 * by a spring, and ignores the transition scope it receives.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/** 離開時淡出。 */
internal object NavGraphExitFadeOut :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut(
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
            targetAlpha = 0f
        )
}
