package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

/** 離開時淡出。 */
internal object NavGraphExitFadeOutSecond :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * Identical to NavGraphExitFadeOut, but a separate object, so a change to one does not reach
     * the other.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut(
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
            targetAlpha = 0f
        )
}
