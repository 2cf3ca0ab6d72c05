/*
 * Receives moment requests through MomentVoiceSynth.onRequest and routes each one by its voice id:
 * ids starting with clone_ open CloneSynthDialog, and other ids are stored in TtsVoiceTarget
 * before navigating to the tts route. The pending moment lives in Compose state, and setting it
 * back to null ends the request.
 */
package com.dratezo.tts.ui.common

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.ui.clone.CloneSynthDialog
import com.dratezo.tts.ui.tts.TtsVoiceTarget

/**
 * 全局承接 MomentVoiceSynth 发出的“用动态音色合成”请求：
 * 克隆音色弹出 CloneSynthDialog，其它音色跳转到 TTS 页。
 */
@Composable
internal fun GlobalMomentSynthHost(navController: NavHostController) {
    val context = LocalContext.current
    var selectedMoment by remember { mutableStateOf<Moment?>(null) }

    // Registers the handler once for this host's lifetime and unregisters it on disposal, so no
    // stale state setter remains.
    DisposableEffect(Unit) {
        MomentVoiceSynth.onRequest = { m -> selectedMoment = m }
        onDispose { MomentVoiceSynth.onRequest = null }
    }

    // Nothing is shown until a request arrives.
    val moment = selectedMoment ?: return

    val sharedVoiceId = moment.voiceId.orEmpty()
    if (sharedVoiceId.isBlank()) {
        Toast.makeText(context, "该动态未关联可用音色", Toast.LENGTH_LONG).show()
        // Clearing at once makes the next recomposition return early, so the toast is shown only
        // once.
        selectedMoment = null
        return
    }

    if (sharedVoiceId.startsWith("clone_")) {
        val sharedVoice = CloneVoice(
            id = sharedVoiceId,
            name = moment.voiceName ?: "共享音色",
            modelKey = moment.modelKey ?: "qwen-vc"
        )
        // In this branch the moment is cleared only on dismiss.
        CloneSynthDialog(
            voice = sharedVoice,
            points = UserInfoCache.points,
            cloneModels = emptyList(),
            presets = emptyList(),
            onDismiss = { selectedMoment = null },
            onVip = { navController.navigate("vip") },
            onSuccess = { },
        )
    } else {
        // The voice fields are written before navigating; clearing afterwards stops recomposition
        // from navigating again.
        TtsVoiceTarget.voiceId = sharedVoiceId
        TtsVoiceTarget.voiceName = moment.voiceName.orEmpty()
        navController.navigate("tts")
        selectedMoment = null
    }
}
