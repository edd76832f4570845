/*
 * Shows the three main tabs (join a channel, channel list, settings) inside one AnimatedContent
 * driven by the shared index activeMainTab. Horizontal swipes, callbacks from each screen and the
 * autoShowJoin flag all write that same index. Whatever writes it also sets which screen is shown
 * and which way the slide animation runs.
 */
package com.pelralia.ui.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.pelralia.ui.screens.ChannelListScreen
import com.pelralia.ui.screens.JoinChannelScreen
import com.pelralia.ui.screens.SettingsScreen

@Composable
fun MainScreen(
    onChannelClick: (String, String, String) -> Unit,
    onNavigateToCallSettings: () -> Unit,
    onNavigateToEditDisplayName: () -> Unit,
    onNavigateToChangePassword: () -> Unit,
    onLogout: () -> Unit,
    autoShowJoin: Boolean = false,
    onAutoShowJoinConsumed: () -> Unit = {},
    onNavigateToVersionInfo: () -> Unit = {},
) {
    // Fall back to the channel list if the stored tab is out of range
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this check runs once when MainScreen enters composition, not on later
        // tab changes.
        if (activeMainTab !in 0..2) {
            activeMainTab = 1
        }
    }
    // Re-runs whenever autoShowJoin changes, but only true jumps to tab 0 and then tells the
    // caller the request was handled; false does nothing.
    LaunchedEffect(autoShowJoin) {
        if (autoShowJoin) {
            activeMainTab = 0
            onAutoShowJoinConsumed()
        }
    }

    // Holds the summed horizontal drag in pixels for the current gesture; it is reset to 0 on end
    // or cancel so each swipe is measured on its own.
    var dragOffset by remember { mutableFloatStateOf(0f) }

    // The slide direction comes from comparing indices: going 1 to 2 gives 1, so the new screen
    // enters from the right and the old one exits left.
    AnimatedContent(
        targetState = activeMainTab,
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(activeMainTab) {
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (dragOffset < -80) {
                            // A leftward swipe past 80 px moves one tab right, e.g. a drag
                            // totalling -120 on tab 1 goes to 2; tab 2 has no case and stays.
                            when (activeMainTab) {
                                0 -> activeMainTab = 1
                                1 -> activeMainTab = 2
                            }
                        } else if (dragOffset > 80) {
                            // A rightward swipe past 80 px moves one tab left; tab 0 stays. Drags
                            // from -80 to 80 change nothing.
                            when (activeMainTab) {
                                1 -> activeMainTab = 0
                                2 -> activeMainTab = 1
                            }
                        }
                        dragOffset = 0f
                    },
                    onDragCancel = { dragOffset = 0f },
                    onHorizontalDrag = { _, dragAmount ->
                        dragOffset += dragAmount
                    },
                )
            },
        transitionSpec = {
            val direction = if (targetState > initialState) 1 else -1
            (slideInHorizontally {  direction * it } + fadeIn(spring(dampingRatio = 0.7f, stiffness = 350f)))
                .togetherWith(slideOutHorizontally { -direction * it } + fadeOut(spring(dampingRatio = 0.7f, stiffness = 350f)))
        },
        label = "mainTabs",
    ) { tab ->
        when (tab) {
            // Every action here returns to the channel list, except settings.
            0 -> JoinChannelScreen(
                onNavigateToCreateChannel = { activeMainTab = 1 },
                onCreateChannel = { activeMainTab = 1 },
                onNavigateToChannels = { activeMainTab = 1 },
                onOpenSettings = { activeMainTab = 2 },
            )
            1 -> ChannelListScreen(
                onChannelClick = onChannelClick,
                onSettingsClick = { activeMainTab = 2 },
                onJoinClick = { activeMainTab = 0 },
                showBottomBar = false, // the app's own bar is drawn below every tab
            )
            // Settings can also go back to the channel list through onSwipeToChannels. Its other
            // actions are passed on to the caller.
            2 -> SettingsScreen(
                onCallSettingsClick = onNavigateToCallSettings,
                onLogout = onLogout,
                onEditDisplayNameClick = onNavigateToEditDisplayName,
                onChangePasswordClick = onNavigateToChangePassword,
                onSwipeToChannels = { activeMainTab = 1 },
                onVersionInfoClick = onNavigateToVersionInfo,
            )
        }
    }
}
