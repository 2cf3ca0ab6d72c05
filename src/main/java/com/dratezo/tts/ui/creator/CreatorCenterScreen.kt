/*
 * Renders the creator center page from three repository calls made once when the screen enters
 * composition. The calls run one after another, and each successful result is written into
 * remembered state. A failed call leaves its state at null or an empty list, and no error is
 * shown. The body reads that state on every recomposition. While the center summary is null it
 * defers to AsyncState. Once the summary exists it draws the level bar, four stat cards, this
 * month's earnings, and at most ten voices and ten gifts.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.AsyncState

@Composable
fun CreatorCenterScreen(onBack: () -> Unit) {
    // Null means the summary has not loaded or its call failed; the whole body branches on this
    // value.
    val centerState = remember { mutableStateOf<com.dratezo.tts.data.model.CreatorCenter?>(null) }
    val giftsState  = remember { mutableStateOf<List<com.dratezo.tts.data.model.CreatorGift>>(emptyList()) }
    val revenueState = remember { mutableStateOf<List<com.dratezo.tts.data.model.RevenueRow>>(emptyList()) }
    // Starts true so the first frame shows the loading indicator instead of the empty message.
    val loadingState = remember { mutableStateOf(true) }

    // The Unit key runs this block once per entry into composition, not on recomposition; the
    // three fetches run in order, each finishing before the next starts.
    LaunchedEffect(Unit) {
        when (val r = AppServices.creatorRepo.getCenter()) {
            is ApiResult.Success -> centerState.value = r.data
            else -> {}
        }
        when (val r = AppServices.creatorRepo.getGifts()) {
            is ApiResult.Success -> giftsState.value = r.data
            else -> {}
        }
        when (val r = AppServices.creatorRepo.getRevenue()) {
            is ApiResult.Success -> revenueState.value = r.data
            else -> {}
        }
        // Cleared only after all three calls return, but writing centerState already recomposes
        // the page, so the center section can appear while gifts are still loading.
        loadingState.value = false
    }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "返回") }
            Text("创作者中心", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        }

        // A local copy lets the null check smart-cast, which the state's value property does not
        // allow.
        val center = centerState.value
        if (center != null) {
            // 等级条
            CreatorLevelBar(center.level, center.levelName, center.growth, center.nextLevelGrowth)

            // 统计卡片
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                CreatorStatCard("粉丝", center.fans.toString())
                CreatorStatCard("获赞", center.likes.toString())
                CreatorStatCard("被使用", center.totalUsage.toString())
                CreatorStatCard("累计收益", center.totalEarned.toString())
            }

            // 本月收益
            Text("本月收益 ${center.thisMonth} 积分", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp))

            // 我的作品
            Text("我的作品", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            // A null voices list is treated the same as an empty one, so both show the
            // placeholder.
            val voices = center.voices ?: emptyList()
            if (voices.isEmpty()) {
                Text("暂无共享音色", fontSize = 13.sp, color = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // Caps the list at ten rows, so fifteen voices render as ten with no indication of the
            // rest.
            voices.take(10).forEach { v ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                    Text(v.name, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface)
                    // The weighted spacer takes the leftover width and pushes the usage count to
                    // the row's right edge.
                    Spacer(Modifier.weight(1f))
                    Text("${v.totalUsage}次", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
                }
            }

            // 收到的打赏
            Text("收到的打赏", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            // This can show briefly before getGifts returns, because the center data is assigned
            // first and triggers a redraw.
            if (giftsState.value.isEmpty()) {
                Text("暂无打赏", fontSize = 13.sp, color = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // Like the voices, at most ten gifts appear, each showing the giver, the gift name and
            // the points value right-aligned.
            giftsState.value.take(10).forEach { g ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                    Text(g.giverName, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurface)
                    Spacer(Modifier.width(8.dp))
                    Text(g.giftName, fontSize = 13.sp, color = MaterialTheme.colorScheme.outline)
                    Spacer(Modifier.weight(1f))
                    Text("+${g.valuePoints}", fontSize = 13.sp, color = MaterialTheme.colorScheme.primary)
                }
            }
        } else {
            // With loading true this shows the loading state; once loading is false and the center
            // is still null, as after a failed getCenter, it shows the empty text.
            AsyncState(loading = loadingState.value, empty = !loadingState.value, emptyText = "暂无创作者数据") {}
        }
    }
}
