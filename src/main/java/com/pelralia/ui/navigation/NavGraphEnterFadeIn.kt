/*
 * Supplies a navigation enter transition that fades a destination in from fully transparent,
 * driven by a spring, and ignores the transition scope it receives.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/** 進入時淡入。 */
internal object NavGraphEnterFadeIn :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn(
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
            initialAlpha = 0f
        )
}
