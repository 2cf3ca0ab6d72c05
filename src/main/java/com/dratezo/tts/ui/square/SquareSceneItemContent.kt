package com.dratezo.tts.ui.square

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareSceneItem
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.CoroutineScope

/** 构建场景分类 itemContent */
internal fun squareSceneItemContent(
    scenes: MutableState<List<SquareSceneItem>>,
    scope: CoroutineScope,
    playingId: MutableState<Int?>,
    audioPlayer: SquareAudioPlayer,
    repo: SquareRepository,
    ctx: Context
): @Composable LazyItemScope.() -> Unit = {
    SquareSceneSection(
        scenes = scenes.value,
        onVoiceClick = { v -> previewVoice(scope, playingId, audioPlayer, repo, ctx, v) },
        playingId = playingId.value
    )
}
