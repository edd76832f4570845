/*
 * ChannelScreen draws one channel as a single full-height column, from top to bottom: a header
 * with a playback toggle, the group name and ID, the member cards, the current speaker, an audio
 * level bar and a row of three buttons. Everything shown is read from viewModel and
 * viewModel.session, and every tap writes back into them. MemberCard sets the selected target and
 * the nickname-editing state, and ChannelScreen reads that state for the PTT button and the
 * dialogs drawn after the column. When channelId first appears or changes, the screen asks for
 * microphone permission if it is missing, connects the session and then copies the channel's muted
 * state into viewModel.isMuted, in that order.
 */
package com.pelralia.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelralia.R
import com.pelralia.network.MemberInfo
import com.pelralia.ui.components.AudioVisualizer
import com.pelralia.ui.components.PttButton
import com.pelralia.ui.viewmodels.ChannelViewModel

/**
 * channelName is only a fallback for when the session has no activeChannelName. shortId is shown
 * as "ID:" both in the group info and in the rename dialog. The dialogs are composed after the
 * main column, so they appear only while their viewModel flags are set.
 */
@Composable
fun ChannelScreen(
    channelId: String,
    channelName: String,
    shortId: String,
    onBack: () -> Unit,
    viewModel: ChannelViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // The permission state is checked against the system once, on first composition, and
    // remembered across recompositions. After that, only the launcher callback below changes it.
    var hasRecordPermission by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }

    // The result callback writes hasRecordPermission, which feeds canTalk, so the PTT button
    // becomes enabled as soon as the user grants the permission.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasRecordPermission = isGranted
    }

    // The effect is keyed on channelId, so it runs on first composition and again each time
    // channelId changes. The coroutine is cancelled when the screen leaves composition.
    LaunchedEffect(channelId) {
        if (!hasRecordPermission) {
            // launch only shows the system prompt and does not wait for an answer, so connect
            // below runs whether or not permission is granted.
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
        viewModel.session.connect(channelId, channelName)
        // isMuted is read after connect, from the session's mutedChannels set, so the mute button
        // starts in the channel's stored state.
        viewModel.isMuted = viewModel.session.mutedChannels.contains(channelId)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // ── Header（ロゴ + 再生On/Off）───────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ロゴ（左上）
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = "Logo",
                modifier = Modifier.height(32.dp)
            )
            // The weighted spacer takes all free width, which pushes the playback toggle to the
            // right edge.
            Spacer(Modifier.weight(1f))
            // 再生On/Off トグル（有効=緑 / 無効=グレー）
            val isOnline = !viewModel.session.mutedChannels.contains(channelId)
            // The interaction source is remembered so it survives recomposition. Passing
            // indication = null removes the ripple on the toggle.
            val onlineInteraction = remember { MutableInteractionSource() }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable(
                    indication = null,
                    interactionSource = onlineInteraction
                ) {
                    // newMuted is recomputed from mutedChannels at tap time rather than taken from
                    // isOnline. For example, a channel that is not in the set gives newMuted =
                    // true, so the channel is muted and playback is silenced.
                    val newMuted = !viewModel.session.mutedChannels.contains(channelId)
                    viewModel.session.setChannelMuted(channelId, newMuted)
                    // The header toggle writes mutedChannels and audioPlayer.isFullyMuted
                    // directly. It does not change viewModel.isMuted, which only the right-hand
                    // button changes, through toggleMute.
                    viewModel.session.audioPlayer.isFullyMuted = newMuted
                }
            ) {
                // The label text and colour follow isOnline: green for the online string, grey for
                // the offline one.
                Text(
                    text = if (isOnline) stringResource(R.string.online_status) else stringResource(R.string.offline_status),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isOnline) Color(0xFF4CAF50) else Color(0xFF9E9E9E)
                )
                Spacer(Modifier.width(6.dp))
                // RoundedCornerShape(50) means 50 percent corners, which turns the 44×24 dp box
                // into a pill-shaped track.
                Box(
                    modifier = Modifier
                        .width(44.dp)
                        .height(24.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (isOnline) Color(0xFF4CAF50) else Color(0xFF333333)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The thumb is 18 dp with 3 dp padding on each side, 24 dp in all, which fits
                    // the track height exactly. It sits at the right end when online and at the
                    // left end when offline.
                    Box(
                        modifier = Modifier
                            .align(if (isOnline) Alignment.CenterEnd else Alignment.CenterStart)
                            .padding(3.dp)
                            .size(18.dp)
                            .background(Color.White, shape = CircleShape)
                    )
                }
            }
        }

        // ── グループ情報 ──────────
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Plan に応じて rename 可否を分岐（Professional のみ）
            val canRename = viewModel.currentUserPlan == "professional"
            // canRename is true only when currentUserPlan equals "professional" exactly. The
            // comparison is case-sensitive.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.group_name_label), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The session's activeChannelName wins when it is non-null, so a rename appears
                // here without new navigation arguments.
                Text(viewModel.session.activeChannelName ?: channelName, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onBackground)
                
                if (canRename) {
                    Spacer(Modifier.width(6.dp))
                    // The pencil only sets showRenameDialog, and the rename dialog at the end of
                    // ChannelScreen reacts to that flag.
                    Text("✏️", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.clickable { viewModel.showRenameDialog = true })
                }
            }
            Text("ID: $shortId", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        // ── Members（ログインID表示 + オンライン/オフラインドット）──
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
            // Members with role "owner" are dropped entirely, the current user included. For
            // example, with owner A, B as self and C, allMembers is [B, C], selfMember is B and
            // others is [C].
            val allMembers = viewModel.session.members.filter { it.role != "owner" }
            val selfMember = allMembers.find { it.user_id == viewModel.currentUserId }
            val others = allMembers.filter { it.user_id != viewModel.currentUserId }

            // ── 自分カード（自分が一覧にいない時は非表示） ──────────────────────
            if (selfMember != null) {
                // The self card gets isSelf = true, so it has no dots menu and cannot be chosen as
                // a target.
                MemberCard(viewModel, selfMember, isSelf = true)
            }

            // ── 自分とその他の間に区切り線（メンバーがいる場合のみ） ──
            if (selfMember != null && others.isNotEmpty()) {
                // The divider and the "other members" label appear only when there is both a self
                // card and at least one other card.
                HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
                Text(
                    stringResource(R.string.other_members),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                )
            }

            // ── その他のユーザーカード ──────────
            Column(
                modifier = Modifier
                    .heightIn(max = 270.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Other members scroll inside a column capped at 270 dp, so a long list cannot
                // push the controls off screen.
                others.forEach { member ->
                    MemberCard(viewModel, member, isSelf = false)
                }
            }
        }

        // This weighted spacer pushes the speaker line, the visualizer and the buttons to the
        // bottom of the screen.
        Spacer(Modifier.weight(1f))

        // lastSpeakerName is keyed by channel id, and the line is drawn only when this channel has
        // an entry.
        viewModel.session.lastSpeakerName[channelId]?.let { speaker ->
            Text(
                text = stringResource(R.string.speaking, speaker),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.primary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 12.dp)
            )
        }

        // Both the bar height input and the active flag come straight from the session, so the bar
        // follows incoming audio.
        AudioVisualizer(
            amplitude = viewModel.session.audioLevel,
            isActive = viewModel.session.isReceiving,
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .padding(horizontal = 16.dp)
        )

        // ── ボタン3個 ─────────────────
        // 左：呼び出し（青）/ 中央：PTT / 右：ミュート（黄）
        val btnShape = RoundedCornerShape(50.dp)
        // The weights of 0.25, 0.5 and 0.25 give the PTT button half the row width and each side
        // button a quarter, all 56 dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 2.dp)
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // 左：呼び出し（青 0xFF1565C0、丸角）
            Box(
                modifier = Modifier
                    .weight(0.25f)
                    .fillMaxHeight()
                    .clip(btnShape)
                    .background(Color(0xFF1565C0))
                    .clickable { viewModel.session.sendCall() },
                contentAlignment = Alignment.Center
            ) {
                // The call button sends through the session on every tap, with no check on
                // connection state here.
                Text(text = "📢", style = MaterialTheme.typography.titleLarge)
            }

            // Talking needs both a live connection and microphone permission. If either is
            // missing, PttButton is disabled.
            val canTalk = viewModel.session.isConnected && hasRecordPermission
            // targetMode is true while any member card is selected. Press start and press end go
            // to startPtt and stopPtt on the view model.
            PttButton(
                isPressed      = false,
                enabled        = canTalk,
                onPressStart   = { viewModel.startPtt() },
                onPressEnd     = { viewModel.stopPtt() },
                targetMode     = viewModel.targetUserId != null,
                modifier       = Modifier
                    .weight(0.5f)
                    .fillMaxHeight()
                    .padding(horizontal = 4.dp)
            )

            // 右：ミュート（ミュート時=グレー / 通常=黄、丸角）
            Box(
                modifier = Modifier
                    .weight(0.25f)
                    .fillMaxHeight()
                    .clip(btnShape)
                    .background(if (viewModel.isMuted) Color(0xFFAAAAAA) else Color(0xFFFFA000))
                    .clickable { viewModel.toggleMute() },
                contentAlignment = Alignment.Center
            ) {
                // The icon and the grey or amber background both follow viewModel.isMuted, the
                // same flag that toggleMute flips.
                Text(
                    text = if (viewModel.isMuted) "🔇" else "🔊",
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }

        // A fixed 44 dp gap keeps the button row clear of the bottom edge.
        Spacer(Modifier.height(44.dp))
    }

    // ── dialogs ────────────────────────────────────────────
    if (viewModel.editingNicknameUserId != null) {
        // The uid is read before the dialog state is cleared. Unlike rename, a blank nickname is
        // still saved, as an empty string after trimming, which clears the nickname.
        AlertDialog(
            onDismissRequest = { viewModel.editingNicknameUserId = null },
            title   = { Text(stringResource(R.string.edit_nickname_title)) },
            text    = { Column(modifier = Modifier) { Text(stringResource(R.string.edit_nickname_desc), style = MaterialTheme.typography.bodySmall); Spacer(Modifier.height(8.dp)); OutlinedTextField(value = viewModel.editingNickname, onValueChange = { viewModel.editingNickname = it }, label = { Text(stringResource(R.string.nickname)) }, singleLine = true) } },
            confirmButton  = { TextButton(onClick = {
                val uid = viewModel.editingNicknameUserId
                if (uid != null) viewModel.saveNickname()
                viewModel.editingNicknameUserId = null
            }) { Text(stringResource(R.string.set)) } },
            dismissButton  = { TextButton(onClick = { viewModel.editingNicknameUserId = null }) { Text(stringResource(R.string.cancel)) } }
        )
    }

    // Confirm calls renameChannel only when newName is not blank, then closes the dialog in every
    // case. For example, "   " closes the dialog without renaming.
    if (viewModel.showRenameDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.showRenameDialog = false },
            title   = { Text(stringResource(R.string.rename_dialog_title)) },
            text    = { Column(modifier = Modifier) { OutlinedTextField(value = viewModel.newName, onValueChange = { viewModel.newName = it }, label = { Text(stringResource(R.string.display_name)) }, singleLine = true); Spacer(Modifier.height(8.dp)); Text("ID: $shortId", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) } },
            confirmButton  = { TextButton(onClick = {
                if (viewModel.newName.isNotBlank()) viewModel.renameChannel()
                viewModel.showRenameDialog = false
            }) { Text(stringResource(R.string.change)) } },
            dismissButton  = { TextButton(onClick = { viewModel.showRenameDialog = false }) { Text(stringResource(R.string.cancel)) } }
        )
    }
}

/**
 * MemberCard shows one member's online dot, name and login id. Tapping a card that is not the
 * user's own card selects or clears that member as the private send target. The dots icon fills
 * the nickname editing state that ChannelScreen's dialog reads.
 */
@Composable
private fun MemberCard(viewModel: ChannelViewModel, member: MemberInfo, isSelf: Boolean) {
    val isOnline = viewModel.session.onlineUserIds.contains(member.user_id)
    // A locally stored nickname takes precedence over the server display_name.
    val rawName = viewModel.nicknames[member.user_id] ?: member.display_name
    // Names longer than 10 characters are cut to 10 and an ellipsis is added. For example,
    // "abcdefghijkl" becomes "abcdefghij…", while a name of exactly 10 characters is unchanged.
    val displayName = if (rawName.length > 10) rawName.take(10) + "…" else rawName
    // There is a single targetUserId, so at most one card can be the target at a time.
    val isTarget = viewModel.targetUserId == member.user_id
    // The target card gets a 2 dp orange border in the card's medium shape.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 2.5.dp)
            .then(
                if (isTarget) Modifier.border(2.dp, Color(0xFFFF5722), MaterialTheme.shapes.medium)
                else Modifier
            )
            // タップで個別送信先を選択/解除（自分は対象外）
            .clickable {
                // Taps on the user's own card are ignored.
                if (!isSelf) {
                    if (isTarget) {
                        // Clearing sets only targetUserId to null and leaves targetUserName
                        // unchanged.
                        viewModel.targetUserId = null
                    } else {
                        viewModel.targetUserId = member.user_id
                        // The untruncated rawName is stored, not the shortened displayName.
                        viewModel.targetUserName = rawName
                    }
                }
            },
    ) {
        // ── 対象ユーザー選択中バナー ─────────
        if (isTarget) {
            // The orange banner appears only on the target card, above the name row.
            Text(
                text = stringResource(R.string.cancel_target),
                style = MaterialTheme.typography.labelSmall,
                color = Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFF5722))
                    .padding(horizontal = 12.dp, vertical = 4.dp)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The 8 dp dot is green when the member's user_id is in the session's onlineUserIds
            // set, and dark grey otherwise.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        color = if (isOnline) Color(0xFF4CAF50) else Color(0xFF555555),
                        shape = CircleShape
                    )
            )
            Spacer(Modifier.width(8.dp))
            // The name box asks for 65 percent of the width the row offers it at that point, which
            // leaves room for the login id after it.
            Box(modifier = Modifier.fillMaxWidth(0.65f), contentAlignment = Alignment.TopStart) {
                Text(displayName, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodyMedium)
            }
            Text(
                "@${member.login_id}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The weighted spacer pushes the dots icon to the right end of the row.
            Spacer(Modifier.weight(1f))
            // Only other members get the dots icon, so the user cannot set a nickname for their
            // own card.
            if (!isSelf) {
                Image(
                    painter = painterResource(R.drawable.ic_dots),
                    contentDescription = "…",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable {
                            // The field is filled with the existing nickname, or empty, never with
                            // display_name. editingNicknameUserId is set afterwards, and that is
                            // what makes the dialog appear.
                            viewModel.editingNickname = viewModel.nicknames[member.user_id] ?: ""
                            viewModel.editingNicknameUserId = member.user_id
                        }
                )
            }
        }
    }
}
