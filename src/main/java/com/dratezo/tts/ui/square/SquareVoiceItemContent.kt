/*
 * Renders the voice card at a lazy-list index, setting its favorite and playing flags from shared
 * state and passing that state, the scope, player, repository and context to its click handlers.
 * Reading these MutableState values during composition makes the cards recompose when they change.
 */
package com.dratezo.tts.ui.square

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.CoroutineScope

/**
 * One instance can serve as the item content for every row.
 */
class SquareVoiceItemContent(
    private val items: List<SquareVoice>,
    private val synthVoice: MutableState<SquareVoice?>,
    private val favoritedIds: MutableState<Set<Int>>,
    private val playingId: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val audioPlayer: SquareAudioPlayer,
    private val repo: SquareRepository,
    private val ctx: Context
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // A card shows as playing only when playingId equals its voice id, so a null id leaves
        // every card idle. Only the synth handler is remembered, keyed on synthVoice; the other
        // handlers are rebuilt on each recomposition.
        SquareVoiceCard(
            voice = items[index],
            isFavorited = favoritedIds.value.contains(items[index].id),
            isPlaying = playingId.value == items[index].id,
            onPlayClick = SquareVoicePlayClick(
                scope,
                playingId,
                audioPlayer,
                repo,
                ctx
            ),
            onFavoriteClick = SquareVoiceFavoriteClick(scope, repo, ctx, favoritedIds),
            onSynthClick = remember(synthVoice) { SquareVoiceSynthClick(synthVoice) },
            onPreviewStart = SquareVoicePreviewClick(
                scope,
                playingId,
                audioPlayer,
                repo,
                ctx
            )
        )
    }
}
