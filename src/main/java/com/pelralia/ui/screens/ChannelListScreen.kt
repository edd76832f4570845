/*
 * Renders the channel screen: a header with a logo and a connection status, a pull-to-refresh list
 * of channel cards, and an optional bottom bar. State flows one way: the composable reads
 * channels, isLoading, expandedChannelIds and session.isConnected from ChannelListViewModel. User
 * actions leave through callbacks, and a chosen channel is reported as its id, name and short_id.
 * A channel load can start from four places: the first composition, each resume, the bottom bar's
 * channels tab and a pull gesture. The local isRefreshing flag links the pull gesture to the view
 * model's isLoading.
 */
package com.pelralia.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pelralia.R
import com.pelralia.ui.components.BottomNavBar
import com.pelralia.ui.components.rememberDpadFocus
import com.pelralia.ui.viewmodels.ChannelListViewModel

/**
 * 频道列表 + 底部导航栏。
 *
 * - autoShowJoin=true：进入时自动触发 onJoinClick
 * - showBottomBar=false：隐藏底栏
 * - ON_RESUME 时刷新频道列表
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChannelListScreen(
    onChannelClick: (channelId: String, channelName: String, shortId: String) -> Unit,
    onSettingsClick: () -> Unit,
    onJoinClick: () -> Unit = {},
    autoShowJoin: Boolean = false,
    showBottomBar: Boolean = true,
    viewModel: ChannelListViewModel = hiltViewModel()
) {
    // Keys the lifecycle effect below, so a new owner gets its observer moved over to it.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Tracks only refreshes started by a pull gesture, so other loads do not show the pull
    // indicator.
    var isRefreshing by remember { mutableStateOf(false) }

    // 在恢复和频道列表变化时调用，当前为空操作
    val tryAutoEnterAtChannel = {}

    // Registers the observer while this screen is in composition, so every return to the
    // foreground reloads the list.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME is handled, and all other lifecycle events are ignored.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.loadChannels()
                tryAutoEnterAtChannel()
            }
        }
        // Adding an observer to a lifecycle that is already resumed delivers the earlier events to
        // it, so ON_RESUME also fires right after registration.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops reloads from reaching the view model after the
        // screen has left composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // autoShowJoin 时自动触发加入
    LaunchedEffect(autoShowJoin) {
        // The effect runs on the first composition and again whenever the flag changes, but it
        // acts only when the flag is true, so a change from false to true triggers the join action
        // once more.
        if (autoShowJoin) {
            onJoinClick()
        }
    }

    // The Unit key makes this load run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadChannels()
    }

    // Reading this property during composition lets a new list recompose the screen.
    val channels = viewModel.channels
    // Effect keys are compared by equality, so the effect runs again only when the list value
    // differs from the previous one.
    LaunchedEffect(channels) { tryAutoEnterAtChannel() }

    // Kept across recompositions so the scroll position survives reloads, and handed to the
    // LazyColumn below.
    val listState = rememberLazyListState()

    // D-Pad 导航：选中后进入对应频道
    rememberDpadFocus(
        itemCount = viewModel.channels.size,
        initialIndex = 0,
        onSelect = { index ->
            val ch = viewModel.channels.getOrNull(index) ?: return@rememberDpadFocus
            onChannelClick(ch.id, ch.name, ch.short_id)
        },
        key = "channelList"
    )

    // The Scaffold's content padding is applied to the Column, so the list is laid out above the
    // bottom bar when the bar is shown.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                // The channels tab reloads the list in place, because this screen is already the
                // channels destination.
                BottomNavBar(
                    currentScreen = "channels",
                    onChannelsClick = { viewModel.loadChannels() },
                    onJoinClick = onJoinClick,
                    onSettingsClick = onSettingsClick
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── 顶部标题栏 ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_logo),
                    contentDescription = "Logo",
                    modifier = Modifier.height(32.dp)
                )
                // The weighted spacer takes up all free width and pushes the status group to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // One flag picks both the label and the colour, so the text and the dot always
                    // agree: green when connected, orange-red otherwise.
                    val isOnline = viewModel.session.isConnected
                    Text(
                        text = if (isOnline) stringResource(R.string.online_status)
                               else stringResource(R.string.reconnecting),
                        color = if (isOnline) Color(0xFF4CAF50) else Color(0xFFFF5722),
                        style = MaterialTheme.typography.labelSmall
                    )
                    Spacer(Modifier.width(4.dp))
                    // A 10dp circle in the same colour as the status text.
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .background(
                                color = if (isOnline) Color(0xFF4CAF50) else Color(0xFFFF5722),
                                shape = CircleShape
                            )
                    )
                }
            }

            // 频道列表 + 下拉刷新
            val pullRefreshState = rememberPullRefreshState(
                refreshing = isRefreshing,
                onRefresh = {
                    isRefreshing = true
                    viewModel.loadChannels()
                }
            )
            // The indicator shows until the load ends.
            LaunchedEffect(viewModel.isLoading) { if (!viewModel.isLoading) isRefreshing = false }

            // weight(1f) gives the list all the height left below the header. pullRefresh is
            // applied before the padding, so gestures are detected over the whole box.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .then(Modifier.pullRefresh(pullRefreshState))
                    .padding(top = 8.dp)
            ) {
                LazyColumn(state = listState) {
                    // Keying items by id keeps each card's state tied to its channel across
                    // reloads. Ids must be unique, because LazyColumn rejects duplicate keys.
                    items(viewModel.channels, key = { it.id }) { channel ->
                        Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                            // Both flags are worked out here from view-model data. For example, an
                            // online_count of 0 gives hasOnline false, and a card is expanded only
                            // while its id is in expandedChannelIds.
                            ChannelCardContent(
                                channel = channel,
                                hasOnline = channel.online_count > 0,
                                isExpanded = channel.id in viewModel.expandedChannelIds,
                                viewModel = viewModel,
                                onChannelClick = onChannelClick
                            )
                        }
                    }
                }

                // Placed after the list inside the Box, so the indicator draws on top of the
                // cards, centred at the top.
                PullRefreshIndicator(
                    refreshing = isRefreshing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}
