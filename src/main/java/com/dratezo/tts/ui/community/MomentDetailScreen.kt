/*
 * Shows one community moment, fetched by the id held in MomentDetailTarget, with a header row, the
 * moment card and two dialogs driven by local state. reload() launches the repository fetch on the
 * composition's coroutine scope. LaunchedEffect starts it first, and it runs again after a like,
 * favorite, coin or saved edit so the card reflects the server. A null item means the screen is
 * still loading. The edit button and edit dialog appear only when the loaded moment's userId
 * equals the cached user id. Using a voice branches on voiceId: blank shows a toast, a "clone_"
 * prefix opens the synthesis dialog in place through synthMoment, and anything else is handed to
 * TtsVoiceTarget and onOpenTts.
 */
package com.dratezo.tts.ui.community

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.clone.CloneSynthDialog
import com.dratezo.tts.ui.tts.TtsVoiceTarget
import kotlinx.coroutines.launch

// ============================================================
// 动态详情页
// ============================================================

@Composable
fun MomentDetailScreen(
    onBack: () -> Unit,
    onOpenUserProfile: (Int) -> Unit,
    onOpenTts: () -> Unit = {},
) {
    val onOpenUser = onOpenUserProfile
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The id is read from the cache once and remembered, so later cache changes are not seen by
    // the ownership checks below.
    val myUserId = remember { UserInfoCache.getUserId() }
    var item by remember { mutableStateOf<Moment?>(null) }
    var showEdit by remember { mutableStateOf(false) }
    // 一键合成：克隆动态弹合成弹窗，官方/预设直接切到 TTS
    var synthMoment by remember { mutableStateOf<Moment?>(null) }
    // Kept for the screen's life: the target is cleared once the first fetch returns, and reload() runs again.
    val momentId = remember { MomentDetailTarget.momentId }

    // Each call starts a new coroutine, so quick repeated actions can have several fetches in
    // flight; whichever successful one finishes last sets item.
    fun reload() {
        scope.launch {
            val res = AppServices.communityRepo.moment(momentId)
            // Only a successful result replaces the item; otherwise the last loaded moment stays.
            if (res is ApiResult.Success) item = res.data
            MomentDetailTarget.clear()
        }
    }
    // Keying on Unit starts the first fetch once, when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Text("←", fontSize = 18.sp) }
            Text(
                "动态详情",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.weight(1f))
            // Same ownership test as isSelf on the card, so the header edit button and the card's
            // own-post options agree.
            if (item != null && item!!.userId == myUserId) {
                TextButton(onClick = { showEdit = true }) { Text("编辑") }
            }
        }
        when {
            // Because only a successful fetch sets item, a failed first load leaves this text
            // showing; the id is included to tell which moment was requested.
            item == null -> Text(
                "加载中…  (id=$momentId)",
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.outline,
            )
            else -> {
                val m = item!!
                MomentCard(
                    m = m,
                    isSelf = m.userId == myUserId,
                    onAction = { act ->
                        when (act) {
                            is MomentAction.Like -> scope.launch {
                                // Like, favorite and coin refetch after the call whatever its
                                // result; repost and report below do not reload, so the card keeps
                                // its old counts until another reload.
                                AppServices.communityRepo.likeMoment(m.id); reload()
                            }
                            is MomentAction.Favorite -> scope.launch {
                                AppServices.communityRepo.favoriteMoment(m.id); reload()
                            }
                            is MomentAction.Coin -> scope.launch {
                                AppServices.communityRepo.coinMoment(m.id); reload()
                            }
                            is MomentAction.Repost -> scope.launch {
                                AppServices.communityRepo.repostMoment(m.id, act.content)
                            }
                            is MomentAction.Delete -> scope.launch {
                                // The screen is left only after the delete call succeeds.
                                if (AppServices.communityRepo.deleteMoment(m.id) is ApiResult.Success) {
                                    onBack()
                                } else {
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show()
                                }
                            }
                            is MomentAction.Report -> scope.launch {
                                AppServices.communityRepo.reportMoment(m.id, act.reason)
                            }
                            is MomentAction.Comment -> {}
                        }
                    },
                    onAvatarClick = onOpenUser,
                    onUseVoice = { mm ->
                        val vid = mm.voiceId.orEmpty()
                        if (vid.isBlank()) {
                            Toast
                                .makeText(context, "该动态未关联可用音色", Toast.LENGTH_LONG)
                                .show()
                        } else if (vid.startsWith("clone_")) {
                            // 克隆音色：原地弹合成弹窗
                            synthMoment = mm
                        } else {
                            // 官方/预设：跳 TTS 标签页
                            TtsVoiceTarget.voiceId = vid
                            // A missing voice name is passed on as an empty string.
                            TtsVoiceTarget.voiceName = mm.voiceName ?: ""
                            onOpenTts()
                        }
                    },
                )
            }
        }
    }
    // onSaved closes the dialog and then refetches, so the edited content comes from the server
    // rather than from the dialog.
    if (showEdit && item != null) {
        MomentEditDialog(
            m = item!!,
            onDismiss = { showEdit = false },
            onSaved = { showEdit = false; reload() },
        )
    }
    // 克隆音色一键合成弹窗 —— 用动态自带的 voiceId/modelKey 拼一个临时 CloneVoice
    val sm = synthMoment
    if (sm != null) {
        // synthMoment is set only in the "clone_" branch above, so this id is non-blank; name and
        // modelKey fall back to fixed defaults when the moment lacks them.
        val voice = CloneVoice(
            id = sm.voiceId.orEmpty(),
            name = sm.voiceName ?: "共享音色",
            modelKey = sm.modelKey ?: "qwen-vc",
        )
        // Points are read from the cache on each recomposition, and empty model and preset lists
        // are passed. Success leaves the dialog open, while sharing to a moment closes it and
        // leaves the screen.
        CloneSynthDialog(
            voice = voice,
            points = UserInfoCache.getPoints(),
            cloneModels = emptyList(),
            presets = emptyList(),
            onDismiss = { synthMoment = null },
            onSuccess = { },
            onShareToMoment = { synthMoment = null; onBack() },
        )
    }
}
