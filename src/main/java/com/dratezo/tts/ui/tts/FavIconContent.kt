/*
 * Draws a 16 dp star-outline icon tinted amber gold when the constructor flag is true and the
 * theme's outline color otherwise; the instance itself is the composable lambda, so it fits any
 * @Composable () -> Unit slot.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.ui.theme.amberGold

/**
 * [zh] 收藏图标内容：已收藏时以琥珀金着色。
 * [en] Favorite icon content; tinted amber gold when favorited.
 */
internal class FavIconContent(
    private val isFav: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The description is the same fixed string in both states, so only the tint tells
        // favorited from not.
        Icon(
            Icons.Filled.StarOutline,
            "收藏",
            Modifier.size(16.dp),
            tint = if (isFav) amberGold else MaterialTheme.colorScheme.outline
        )
    }
}
