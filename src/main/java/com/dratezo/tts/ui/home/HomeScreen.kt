/*
 * Home screen: a vertically scrolling column with a banner (the cached username plus points), a
 * hero card, then the quick-entry cards two per row. Every navigation action comes in as a
 * callback, so the screen never touches a nav controller itself. The same callbacks serve both the
 * hero card and the entry cards.
 */
package com.dratezo.tts.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.cache.UserInfoCache

enum class ModuleSize { Hero, Large, Medium, Small }

enum class ModuleStatus { Online, ComingSoon }

/** 首页：欢迎语与积分、主卡片、功能入口 */
@Composable
fun HomeScreen(
    onNavigateTts: () -> Unit,
    onNavigateVip: () -> Unit,
    onNavigateClone: () -> Unit,
    onNavigateCommunity: () -> Unit,
    points: Int,
) {
    // List order sets grid position: the first two entries form the top row.
    val entries = listOf(
        HomeQuickEntry(Icons.Filled.AutoAwesome, "语音合成", "输入文字，一键成声", 0xFF2A1F4F, 0xFFC4B5FD, onNavigateTts),
        HomeQuickEntry(Icons.Filled.Mic, "声音复刻", "录一段，复刻你的声音", 0xFF1F3A2F, 0xFF6EE7B7, onNavigateClone),
        HomeQuickEntry(Icons.Filled.WorkspacePremium, "会员中心", "高清音质与批量合成", 0xFF3A2F1F, 0xFFE9C46A, onNavigateVip),
        HomeQuickEntry(Icons.Filled.Forum, "社区", "分享声音，发现动态", 0xFF1F2A3A, 0xFF94A3B8, onNavigateCommunity),
    )
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding().padding(vertical = 16.dp),
    ) {
        // The username is read straight from UserInfoCache during composition rather than being
        // passed in.
        HomeBanner(username = UserInfoCache.getUsername(), points = points)
        Spacer(Modifier.height(24.dp))
        // The hero card's "my voices" action reuses the clone navigation callback.
        HomeHeroCard(onTts = onNavigateTts, onMyVoices = onNavigateClone, onChooseVip = onNavigateVip)
        Spacer(Modifier.height(16.dp))
        // chunked(2) turns four entries into two rows of two. An odd count would leave one card
        // alone in the last row, where weight(1f) stretches it to the full width.
        entries.chunked(2).forEach { row ->
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // weight(1f) on each card splits the row's width equally between its cards.
                row.forEach { e ->
                    HomeModuleCard(
                        icon = e.icon,
                        title = e.title,
                        subtitle = e.subtitle,
                        onClick = e.onClick,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}
