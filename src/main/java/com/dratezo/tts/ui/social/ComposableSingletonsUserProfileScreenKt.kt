/*
 * Holds three shared composable lambdas for a user profile screen: a tipping label and two list
 * placeholders, one for no moments and one for loading.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsUserProfileScreenKt {
    /**
     * With no receiver scope, it fits any composable slot, and its colour follows the theme's
     * onSurface value.
     */
    val giftLabel: @Composable () -> Unit = {
        Text(
            text = "\uD83C\uDF81 打赏 TA",
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp
        )
    }

    /**
     * The LazyItemScope receiver matches item content, so this text drops into a lazy list as a
     * single row.
     */
    val noMomentsHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "该用户暂无动态",
            modifier = Modifier.padding(16.dp),
            color = Color(0xFF9E9E9E),
            fontSize = 13.sp
        )
    }

    /**
     * Uses the same grey and padding as noMomentsHint, but with smaller text.
     */
    val loadingHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "加载中…",
            modifier = Modifier.padding(16.dp),
            color = Color(0xFF9E9E9E),
            fontSize = 12.sp
        )
    }
}
