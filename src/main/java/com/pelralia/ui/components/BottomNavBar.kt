/*
 * Draws a bottom navigation bar with three equal tabs: Join, Channels and Settings. Each tab is a
 * NavItem that shows an emoji icon above a localized label. The bar holds no state of its own. The
 * caller passes the active screen as a string and one callback per tab, so the highlight follows
 * currentScreen on each recomposition.
 */
package com.pelralia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelralia.R

/**
 * A tab is highlighted only when currentScreen exactly equals "join", "channels" or "settings".
 * Any other value, an empty string included, leaves all three gray.
 */
@Composable
fun BottomNavBar(
    currentScreen: String,
    onChannelsClick: () -> Unit,
    onJoinClick: () -> Unit,
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so any padding the caller adds sits outside
    // the dark background.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF1A1A2E))
            .padding(vertical = 6.dp)
    ) {
        // Join
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // Each Box has weight 1f, so the three tabs split the row width into equal thirds,
            // each centered in its share.
            NavItem(
                icon  = "➕",
                label = stringResource(R.string.nav_join),
                selected = currentScreen == "join",
                onClick  = { onJoinClick() }
            )
        }

        // Channels
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            NavItem(
                icon  = "📋",
                label = stringResource(R.string.nav_channels),
                selected = currentScreen == "channels",
                onClick  = { onChannelsClick() }
            )
        }

        // Settings
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            NavItem(
                icon  = "⚙️",
                label = stringResource(R.string.nav_settings),
                selected = currentScreen == "settings",
                onClick  = { onSettingsClick() }
            )
        }
    }
}

@Composable
private fun NavItem(
    icon: String,
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // clickable is applied before padding, so the touch area includes the 16dp by 4dp padding
    // around the texts.
    Column(
        modifier = Modifier
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and label use the same selected test, so they always share one colour.
        Text(
            text  = icon,
            color = if (selected) Color(0xFF59FF2B) else Color.Gray,
            style = MaterialTheme.typography.titleLarge
        )
        Text(
            text  = label,
            color = if (selected) Color(0xFF59FF2B) else Color.Gray,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
