/*
 * Renders a one-to-one direct-message chat with a header, a follow toggle, the message list and a
 * send bar, for the user whose id, conversation id and name are read from SocialNavTarget. On
 * first composition a single effect finds the conversation id if none was given. It then loads
 * that conversation's messages and checks whether the current user follows the other party. Screen
 * state (conversation id, message list, draft text, in-flight send flag, follow flag) lives in
 * remembered Compose state and is changed from coroutines on the remembered scope. Sending posts
 * the draft, then clears it and reloads the whole list from the repository.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.DmMessage
import com.dratezo.tts.data.repository.ApiResult

import kotlinx.coroutines.launch

/**
 * Navigation is left to the caller: onBack runs from the header arrow, and onOpenUserProfile
 * receives the other user's id from the profile button.
 */
@Composable
fun DmChatScreen(
    onBack: () -> Unit,
    onOpenUserProfile: (Int) -> Unit,
) {
    // The scope is tied to this composition, so follow toggles and sends launched on it are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val repo = AppServices.socialRepo
    // Read on every recomposition and compared against each message's senderId to decide which
    // side its bubble is drawn on.
    val myId = UserInfoCache.getUserId()
    val dmUserId = SocialNavTarget.dmUserId

    // Seeded once from the navigation target, then held in state so that a conversation opened by
    // the effect below replaces it and later recompositions don't overwrite it. Zero means no
    // conversation is known yet.
    var convId by remember { mutableStateOf(SocialNavTarget.dmConvId) }
    // Falls back to a fixed title when the navigation target carries an empty name.
    val targetName = SocialNavTarget.dmName.ifEmpty { "对话" }

    // Replaced whole by each load and never appended to locally, so the list shown is what the
    // repository last returned.
    var messages by remember { mutableStateOf<List<DmMessage>>(emptyList()) }
    var input by remember { mutableStateOf("") }
    // True while a send is in flight; it disables the send button so a second tap cannot post the
    // same draft again.
    var sending by remember { mutableStateOf(false) }
    // Starts false, is set from the followed-id list in the effect, and is then flipped by the
    // follow toggle.
    var following by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the screen enters composition. The steps are
    // sequential: the conversation must be opened first so that the message load uses the new id.
    LaunchedEffect(Unit) {
        // Asks the server for a conversation only when none was passed in and a user id is known.
        // For example, dmConvId 0 with dmUserId 42 opens one, while dmConvId 7 skips straight to
        // loading.
        if (convId == 0 && dmUserId > 0) {
            when (val r = repo.openConversation(dmUserId)) {
                is ApiResult.Success -> convId = r.data
                else -> {}
            }
        }
        // Uses whatever convId holds after the step above; on a non-success result the list stays
        // empty and the placeholder is shown.
        when (val m = repo.messages(convId)) {
            is ApiResult.Success -> messages = m.data
            else -> {}
        }
        // Turns the follow flag on when the other user's id is among the ids the current user
        // follows; any non-success result leaves it off.
        when (val f = repo.followingIds()) {
            is ApiResult.Success -> following = f.data.contains(dmUserId)
            else -> {}
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Rounded.ArrowBack, "返回")
            }
            // Equal-weight spacers on both sides keep the name centred between the back and
            // profile buttons.
            Spacer(Modifier.weight(1f))
            Text(
                text = targetName,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.weight(1f))
            // Passes the other party's id, the same one used for opening the conversation and for
            // following.
            IconButton(onClick = { onOpenUserProfile(dmUserId) }) {
                Icon(Icons.Rounded.AccountCircle, "查看主页")
            }
        }

        // Notice row: 不接收推送 | 关注
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable {}
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Email,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF9E9E9E),
                )
                Spacer(Modifier.width(6.dp))
                Column {
                    Text(
                        text = "不接收推送",
                        color = Color(0xFF444444),
                        fontSize = 13.sp,
                    )
                    Text(
                        text = "通知正常接收",
                        color = Color(0xFF9E9E9E),
                        fontSize = 11.sp,
                    )
                }
            }
            // A 1dp vertical rule that splits the notice row into its two equal-weight halves.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(30.dp)
                    .background(Color(0xFFEEEEEE)),
            )
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Chooses follow or unfollow from the flag at tap time and flips the flag
                        // only after a successful call, so a failed request leaves the label
                        // unchanged.
                        scope.launch {
                            if (following) {
                                when (repo.unfollow(dmUserId)) {
                                    is ApiResult.Success -> following = false
                                    else -> {}
                                }
                            } else {
                                when (repo.follow(dmUserId)) {
                                    is ApiResult.Success -> following = true
                                    else -> {}
                                }
                            }
                        }
                    }
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Icon tint, label text and label colour all switch together on the following
                // flag.
                Icon(
                    imageVector = Icons.Rounded.PersonAdd,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (following) Color(0xFF8A7A5A) else Color(0xFF9E9E9E),
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = if (following) "已关注" else "加关注",
                    color = if (following) Color(0xFF8A7A5A) else Color(0xFF444444),
                    fontSize = 14.sp,
                )
            }
        }
        HorizontalDivider(color = Color(0xFFEEEEEE))

        // Messages area
        if (messages.isEmpty()) {
            // Shown while the list is empty. It takes the same weight as the list, so the input
            // bar stays pinned to the bottom either way.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = "03:04",
                        color = Color(0xFFB0B0B0),
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "对方主动回复或关注你前，最多发送1条消息",
                        color = Color(0xFF9E9E9E),
                        fontSize = 12.sp,
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // Each message is keyed by its id, so ids must be unique within one list, because
                // LazyColumn rejects duplicate keys. Stable keys also let rows keep their identity
                // across full reloads.
                items(
                    messages,
                    key = { m -> m.id },
                ) { msg ->
                    when {
                        // Branch order matters: a system message is drawn centred as plain text
                        // even if its senderId equals the current user's.
                        msg.messageType == "system" -> {
                            Box(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(msg.content, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                            }
                        }
                        msg.senderId == myId -> {
                            // Mine — right aligned
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.End,
                            ) {
                                Column(horizontalAlignment = Alignment.End) {
                                    // Keeps the first 16 characters and swaps the date/time
                                    // separator for a space. For example, "YYYY-MM-DDThh:mm:ss"
                                    // becomes "YYYY-MM-DD hh:mm"; a shorter string is kept whole.
                                    Text(
                                        text = msg.createdAt.take(16).replace("T", " "),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 10.sp,
                                    )
                                    // Own bubble, filled with a gradient from primary to
                                    // secondary. The shape's corners run top-start, top-end,
                                    // bottom-end, bottom-start, so the sharp 2dp corner sits at
                                    // bottom-end, on the sender's side.
                                    Text(
                                        text = msg.content,
                                        color = MaterialTheme.colorScheme.onPrimary,
                                        fontSize = 14.sp,
                                        modifier = Modifier
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(
                                                        MaterialTheme.colorScheme.primary,
                                                        MaterialTheme.colorScheme.secondary,
                                                    )
                                                ),
                                                RoundedCornerShape(12.dp, 12.dp, 2.dp, 12.dp)
                                            )
                                            .padding(horizontal = 10.dp, vertical = 7.dp),
                                    )
                                }
                            }
                        }
                        else -> {
                            // Other — left aligned
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                Column(horizontalAlignment = Alignment.Start) {
                                    // Same 16-character trimming as for the current user's
                                    // messages.
                                    Text(
                                        text = msg.createdAt.take(16).replace("T", " "),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 10.sp,
                                    )
                                    // The other party's bubble uses the surface colour, with the
                                    // sharp 2dp corner at bottom-start, toward the left edge.
                                    Text(
                                        text = msg.content,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 14.sp,
                                        modifier = Modifier
                                            .background(
                                                MaterialTheme.colorScheme.surface,
                                                RoundedCornerShape(12.dp, 12.dp, 12.dp, 2.dp)
                                            )
                                            .padding(horizontal = 10.dp, vertical = 7.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Input bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This icon and the send icon below are decorative: they have no click handlers and no
            // content descriptions.
            Icon(
                imageVector = Icons.Rounded.Email,
                contentDescription = null,
                modifier = Modifier.size(24.dp).padding(4.dp),
                tint = Color(0xFF9E9E9E),
            )
            // Single-line draft field; its text is sent exactly as typed, with no trimming.
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                placeholder = { Text("发消息", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp) },
                modifier = Modifier.weight(1f).padding(horizontal = 6.dp),
                singleLine = true,
                shape = RoundedCornerShape(22.dp),
            )
            Icon(
                imageVector = Icons.Rounded.Send,
                contentDescription = null,
                modifier = Modifier.size(24.dp).padding(4.dp),
                tint = Color(0xFF9E9E9E),
            )
            Spacer(Modifier.width(6.dp))
            // Enabled only with a non-blank draft, a positive conversation id and no send in
            // flight.
            Button(
                onClick = {
                    if (input.isNotBlank() && convId != 0) {
                        // Set before launching so the button disables at once on the next
                        // recomposition.
                        sending = true
                        scope.launch {
                            // Sends the draft as it stands when the coroutine runs. On failure the
                            // draft is kept for another attempt and the list is left as it was.
                            when (val r = repo.sendMessage(convId, input)) {
                                is ApiResult.Success -> {
                                    // Cleared only after a successful send. If the reload that
                                    // follows fails, the old list stays on screen while the draft
                                    // is already empty.
                                    input = ""
                                    // The server answers with a text, so the list is reloaded.
                                    (repo.messages(convId) as? ApiResult.Success)?.let { messages = it.data }
                                }
                                else -> {}
                            }
                            // Reached after both success and failure, so the button is re-enabled
                            // in either case.
                            sending = false
                        }
                    }
                },
                enabled = !sending && input.isNotBlank() && convId > 0,
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFEDEDED),
                    contentColor = Color(0xFF666666),
                ),
            ) {
                Text("发送", fontSize = 13.sp)
            }
        }
    }
}
