/*
 * Loads the user's favorites once when the section is shown and renders each as a square voice
 * card. The effect writes two remembered states, favorites and loading. AsyncState chooses between
 * the spinner, the empty text and the list from those states, and the header count reads the same
 * list.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.AsyncState
import com.dratezo.tts.ui.square.SquareVoiceCard

/**
 * 个人中心 —— 我的收藏列表。
 * 复用广场卡片（favorite=true）。
 */
@Composable
fun FavoritesSection() {
    var loading by remember { mutableStateOf(true) }
    var favorites by remember { mutableStateOf<List<SquareFavorite>>(emptyList()) }

    // The Unit key runs the request once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // 仅在请求成功时更新列表，失败时保留原有内容
        (AppServices.squareRepo.myFavorites() as? ApiResult.Success)?.let { favorites = it.data }
        // Loading clears after any result, so a failed first request ends in the empty text.
        loading = false
    }

    Column(Modifier.fillMaxWidth()) {
        // While loading, this shows 0 because the list starts empty.
        WorksStatHeader(count = favorites.size, subtitle = "我的收藏")
        AsyncState(
            loading = loading,
            empty = favorites.isEmpty(),
            emptyText = "暂无收藏，去广场逛逛吧",
        ) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                // Each card has favorite fixed to true and no-op callbacks, so taps do nothing
                // here.
                favorites.forEach { fav ->
                    SquareVoiceCard(
                        voice = fav.toVoice(),
                        favorite = true,
                        onClick = { },
                        onFavorite = { },
                        onPreview = { },
                        onDemo = { },
                    )
                    Spacer(Modifier.height(12.dp))
                }
            }
        }
    }
}

/**
 * Builds a SquareVoice from the favorite's fields by name so the square card can render it.
 */
private fun SquareFavorite.toVoice() = SquareVoice(
    id = id, name = name, model = model, ownerName = ownerName, useCount = useCount,
    previewUrl = previewUrl, cloneVoiceId = cloneVoiceId,
)
