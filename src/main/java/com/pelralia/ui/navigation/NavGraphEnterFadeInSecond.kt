package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.navigation.NavBackStackEntry

/** 進入時淡入。 */
internal object NavGraphEnterFadeInSecond :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * Identical to NavGraphEnterFadeIn, but a separate object, so a change to one does not reach
     * the other.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        fadeIn(
            animationSpec = spring(dampingRatio = 0.7f, stiffness = 350f),
            initialAlpha = 0f
        )
}
