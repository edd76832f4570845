/*
 * Draws one channel card inside a parent Column: a tappable header with a status icon, the name,
 * the short id, member counts, a last-spoke time and a mute switch, then an expand button and,
 * when expanded, a member list. All shared state is read from ChannelListViewModel (the session's
 * mute set and last PTT times, the expanded member and online maps, and nicknames). Changes go
 * back only through toggleChannelMute and toggleExpand. The caller passes hasOnline and
 * isExpanded, so the icon colour and the expanded section follow those flags, not the view model's
 * maps.
 */
package com.pelralia.ui.screens

import android.text.format.DateUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelralia.R
import com.pelralia.data.model.Channel
import com.pelralia.ui.viewmodels.ChannelListViewModel

/**
 * Declared as a ColumnScope extension so it is placed inside the caller's Column; onChannelClick
 * receives the channel's id, name and short_id in that order.
 */
@Composable
fun ColumnScope.ChannelCardContent(
    channel: Channel,
    hasOnline: Boolean,
    isExpanded: Boolean,
    viewModel: ChannelListViewModel,
    onChannelClick: (String, String, String) -> Unit,
) {
    Column(Modifier.padding(bottom = 8.dp)) {
        // Header row — tappable
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(onChannelClick, channel) {
                        {
                            // Navigation fires only for uncapped channels (max_members 0) or ones
                            // with someone online, so max_members 10 with online_count 0 makes the
                            // tap do nothing; this reads channel.online_count, not the hasOnline
                            // flag.
                            if (channel.max_members == 0 || channel.online_count > 0) {
                                onChannelClick(channel.id, channel.name, channel.short_id)
                            }
                        }
                    }
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Group icon — green if anyone is online, grey otherwise
            Box(
                Modifier
                    .size(40.dp)
                    .background(
                        if (hasOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.group_icon),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all width left after the icon and switch, which
            // keeps the switch at the right edge and lets a long name ellipsize.
            Column(Modifier.weight(1f)) {
                Text(
                    channel.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "ID: ${channel.short_id}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // total_members is formatted with member_count and max_members and members_online
                // with online_count, and the two are joined with a middle dot.
                Text(
                    "${stringResource(R.string.total_members, channel.member_count, channel.max_members)} · ${stringResource(R.string.members_online, channel.online_count)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // lastPttTime maps channel id to an epoch-millisecond time; with no entry the
                // spoke line is omitted entirely.
                val lastPtt = viewModel.session.lastPttTime[channel.id]
                if (lastPtt != null) {
                    // Long division floors to whole minutes: 90,000 ms ago gives 1 and the
                    // min_ago_spoke text, and 3,600,000 ms or more gives 60 and no text; the value
                    // only changes when this composable recomposes.
                    val minAgo = (System.currentTimeMillis() - lastPtt) / DateUtils.MINUTE_IN_MILLIS
                    val timeText = when {
                        // A timestamp in the future yields a negative count, which also lands
                        // here.
                        minAgo < 1 -> stringResource(R.string.just_spoke)
                        minAgo < 60 -> stringResource(R.string.min_ago_spoke, minAgo)
                        else -> null
                    }
                    if (timeText != null) {
                        Text(
                            timeText,
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF4CAF50),
                        )
                    }
                }
            }

            // Mute toggle
            val isMuted = channel.id in viewModel.session.mutedChannels
            // The 14 dp thumb plus 3 dp padding on each side is 20 dp, exactly the track height,
            // so the thumb sits flush vertically.
            val trackWidth = 36.dp
            val trackHeight = 20.dp
            val thumbSize = 14.dp
            // The remembered interaction source combined with indication = null removes the
            // ripple, so the switch shows no press feedback.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                Modifier
                    .width(trackWidth)
                    .height(trackHeight)
                    .clip(RoundedCornerShape(50))
                    .background(if (isMuted) Color(0xFF333333) else Color(0xFF4CAF50))
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // The switch keeps no local state; its colour and thumb side come from
                        // session.mutedChannels when the card next recomposes.
                        viewModel.toggleChannelMute(channel.id)
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                // The thumb sits at the start while muted and at the end while unmuted, matching
                // the dark or green track.
                Box(
                    Modifier
                        .align(if (isMuted) Alignment.CenterStart else Alignment.CenterEnd)
                        .padding(3.dp)
                        .size(thumbSize)
                        .background(Color.White, CircleShape)
                )
            }
        }

        // Expand/collapse button
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .height(32.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(if (isExpanded) 0xFF1565C0 else 0xFFE3F2FD))
                .clickable { viewModel.toggleExpand(channel.id) },
            contentAlignment = Alignment.Center,
        ) {
            // Label and colours swap together: a dark blue fill with white text when expanded, and
            // a light fill with blue text when collapsed.
            Text(
                text = if (isExpanded) stringResource(R.string.collapse) else stringResource(R.string.expand),
                color = if (isExpanded) Color.White else Color(0xFF1565C0),
                style = MaterialTheme.typography.labelSmall,
            )
        }

        // Expanded detail section
        if (isExpanded) {
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // A null member list means the details are not loaded yet and shows the loading text,
            // while a missing online set defaults to empty so every member gets a grey dot.
            val members = viewModel.expandedMembersMap[channel.id]
            val online = viewModel.expandedOnlineMap[channel.id] ?: emptySet()

            if (members == null) {
                Text(
                    stringResource(R.string.loading),
                    Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // Members with role "owner" are left out; if nothing remains, only the divider
                // shows.
                members
                    .filter { it.role != "owner" }
                    .forEach { m ->
                        val isOnline = m.user_id in online
                        // A nickname from the view model takes precedence over the member's own
                        // display_name.
                        val displayName = viewModel.nicknames[m.user_id] ?: m.display_name
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(
                                Modifier
                                    .size(8.dp)
                                    .background(
                                        color = if (isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E),
                                        shape = CircleShape,
                                    )
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(displayName, style = MaterialTheme.typography.bodyMedium)
                            // The weighted spacer pushes the login id to the right edge of each
                            // row.
                            Spacer(Modifier.weight(1f))
                            Text(
                                "@${m.login_id}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
            }
        }
    }
}
