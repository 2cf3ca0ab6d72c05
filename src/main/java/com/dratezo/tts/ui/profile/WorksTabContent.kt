/*
 * Chooses which works section to show for a tab key. Any unrecognised key shows history.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.runtime.Composable

/** 我的页作品 tab：音色 / 收藏 / 其余为合成记录。 */
@Composable
fun WorksTabContent(tab: String) {
    when (tab) {
        "voices" -> ClonesSection()
        "favorites" -> FavoritesSection()
        else -> HistorySection()
    }
}
