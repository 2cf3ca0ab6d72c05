package com.dratezo.tts.ui.square

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.CoroutineScope

/** 构建轮播 itemContent */
internal fun squareCarouselItemContent(
    synthVoice: MutableState<SquareVoice?>,
    carouselVoices: MutableState<List<SquareVoice>>,
    scope: CoroutineScope,
    playingId: MutableState<Int?>,
    audioPlayer: SquareAudioPlayer,
    repo: SquareRepository,
    ctx: Context
): @Composable LazyItemScope.() -> Unit = {
    SquareCarousel(
        voices = carouselVoices.value,
        onVoiceClick = { previewVoice(scope, playingId, audioPlayer, repo, ctx, it) },
        onSynthesize = remember(synthVoice) { { v: SquareVoice -> synthVoice.value = v } },
        playingId = playingId.value
    )
}
