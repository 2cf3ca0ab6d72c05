/*
 * Draws the community screen's header from caller-supplied state and reports every tap through
 * callbacks. Top to bottom, it shows a points pill that rolls and bounces, a welcome banner that
 * fades once claimed, a search bar, and four tabs. Below the tabs comes one row chosen by the tab
 * string: a topic strip with a check-in button on any tab but "board", a featured filter on
 * "board", or category chips on "moments". Opening a topic writes `TopicTarget.topic` before
 * calling `onOpenTopic`.
 */
package com.dratezo.tts.ui.community

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CommunityTopic
import com.dratezo.tts.data.model.TodayCount

/**
 * Holds no state of its own apart from animations, so the caller must update points, tab,
 * category, featured and welcomeClaimed in response to the callbacks. Tab values that the code
 * compares against are "recommend", "moments", "follow" and "board"; any other string highlights
 * no tab and shows only the topic strip.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityHeader(
    points: Int,
    tab: String,
    category: String,
    featured: Boolean,
    topics: List<CommunityTopic>,
    today: TodayCount?,
    onOpenSearch: () -> Unit,
    onOpenTopic: (String) -> Unit,
    onSelectTab: (String) -> Unit,
    onSelectCategory: (String) -> Unit,
    onOpenCategoryPicker: () -> Unit,
    onToggleFeatured: () -> Unit,
    onCheckin: (Int) -> Unit,
    welcomeClaimed: Boolean,
    claimFxCount: Int,
    pointsBounce: Int,
    onClaimWelcome: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // The scale is driven by pointsBounce and applied through graphicsLayer, so the pill grows
        // and shrinks visually without changing its measured size or shifting neighbours.
        val claimBounceScale = rememberClaimBounceScale(pointsBounce)
        // 积分加分：数字平滑翻滚（滚轮感，~700ms ease-out）
        val animatedPoints by animateIntAsState(
            targetValue = points,
            animationSpec = tween(700, easing = FastOutSlowInEasing),
        )
        // The 52dp end padding on the pill keeps it away from the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // 绕开浮动按钮离最右
            Surface(
                modifier = Modifier
                    .padding(end = 52.dp)
                    .graphicsLayer { scaleX = claimBounceScale; scaleY = claimBounceScale },
                shape = RoundedCornerShape(999.dp),
                color = Color(0xFF3D4A3F),
            ) {
                // Because this shows animatedPoints rather than points, a jump from 50 to 150
                // counts up through intermediate values over 700ms instead of snapping.
                Text("$animatedPoints 积分",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                    color = Color(0xFFEDEBE2), fontSize = 11.sp, fontWeight = FontWeight.Medium)
            }
        }
        Spacer(Modifier.height(8.dp))
        // 沉浸欢迎条：领取后淡出
        AnimatedVisibility(
            visible = !welcomeClaimed,
            exit = fadeOut(animationSpec = tween(500)),
        ) {
            // The burst is declared first so it draws underneath the banner, and matchParentSize
            // sizes it to the Box without letting it affect the Box's size; claimFxCount is passed
            // as its trigger.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                WelcomeGoldBurst(trigger = claimFxCount, modifier = Modifier.matchParentSize())
                // Tapping only calls onClaimWelcome; the banner stays until the caller sets
                // welcomeClaimed to true, after which AnimatedVisibility fades it out over 500ms.
                Surface(
                    onClick = onClaimWelcome,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFFFF3D6),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // 纯金色暖色渐变，无绿
                        val gGrad = Brush.linearGradient(listOf(
                            Color(0xFFFFC107), Color(0xFFFF9800), Color(0xFFFF6F00)))
                        // The pulse runs 0.6 to 1.0 over 1000ms and then reverses, so one full
                        // bright-dim cycle takes 2s and repeats for as long as the banner is
                        // composed.
                        val gTransition = rememberInfiniteTransition(label = "welcomeGold")
                        val gPulse by gTransition.animateFloat(
                            initialValue = 0.6f, targetValue = 1.0f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(1000, easing = LinearEasing),
                                repeatMode = RepeatMode.Reverse,
                            ), label = "welcomeAlpha")
                        // weight(1f) takes the leftover width so the claim badge sits at the far
                        // right.
                        Text("🎉 欢迎到来",
                            color = Color(0xFFE65100), fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                        // Modifier order matters here: the outer end padding stays unpainted, the
                        // gradient is drawn outside the alpha layer and stays opaque, and only the
                        // white text inside pulses.
                        Text("领取 +100 积分", color = Color.White, fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .background(gGrad, RoundedCornerShape(10.dp))
                                .alpha(gPulse)
                                .padding(horizontal = 10.dp, vertical = 3.dp))
                    }
                }
            }
        }
        // clickable comes after padding, so the 8dp vertical margin around the bar does not
        // respond to taps; only the bar itself opens search.
        Surface(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable { onOpenSearch() },
            shape = RoundedCornerShape(22.dp),
            color = Color(0x80223340),
        ) {
            Text("搜索讨论用户…", color = Color.White, fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp))
        }
        // 豆瓣风分区扁平标签
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only "动态" and "贴吧" get a daily-count badge, and only when today is non-null; while
            // today is null, no tab shows a badge.
            DoubanTab("推荐",   tab == "recommend", null) { onSelectTab("recommend") }
            DoubanTab("动态",   tab == "moments", today?.let { "今日 ${it.momentsToday}" }) { onSelectTab("moments") }
            DoubanTab("关注",   tab == "follow", null) { onSelectTab("follow") }
            DoubanTab("贴吧",   tab == "board", today?.let { "今日 ${it.postsToday}" }) { onSelectTab("board") }
        }
        Spacer(Modifier.height(2.dp))
        // 今日话题标签（可点击打开该话题）
        if (topics.isNotEmpty() && tab != "board") {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xFF2E7D32)
            ) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("今日话题", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.width(8.dp))
                    // At most two topics are shown, so with five topics only the first two get
                    // chips. Each tap stores the name in TopicTarget.topic first and then calls
                    // onOpenTopic, so anything reading TopicTarget during that callback already
                    // sees the new name.
                    topics.take(2).forEach { tp ->
                        Surface(shape = RoundedCornerShape(999.dp), color = Color.White.copy(alpha = .18f),
                            onClick = { TopicTarget.topic = tp.name; onOpenTopic(tp.name) }) {
                            Text("#${tp.name}#", color = Color.White, fontSize = 11.sp,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 1.dp))
                        }
                        Spacer(Modifier.width(6.dp))
                    }
                    // The weighted spacer pushes the check-in button to the strip's right end,
                    // whatever the width of the topic chips.
                    Spacer(Modifier.weight(1f))
                    // The check-in button exists only inside the topic strip, so the header offers
                    // no check-in while topics is empty or the tab is "board".
                    CheckinBannerButton(onCheckin)
                }
            }
        }
        // 贴吧页：仅一个「精华」筛选条
        if (tab == "board") {
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The chip shows featured and reports taps; the caller decides the new value.
                FilterChip(selected = featured, onClick = onToggleFeatured, label = { Text("精华") })
            }
        }
        // 动态分类 chips：前4个分类 + 「…」按钮打开分类选择
        if (tab == "moments") {
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                // MOMENT_CATEGORIES entries are pairs whose first element is the key compared with
                // category and whose second is the chip label; only the first four get direct
                // chips.
                val quick = MOMENT_CATEGORIES.take(4)
                quick.forEach { (k, lbl) ->
                    FilterChip(selected = category == k, onClick = { onSelectCategory(k) },
                        label = { Text(lbl, fontSize = 12.sp) },
                        modifier = Modifier.height(30.dp))
                }
                // The "…" chip reads as selected whenever category is not one of the four quick
                // keys, for example the fifth entry's key or any unknown string. Tapping it opens
                // the picker rather than selecting anything.
                FilterChip(selected = !quick.map { it.first }.contains(category),
                    onClick = { onOpenCategoryPicker() },
                    label = { Text("…", fontSize = 12.sp) },
                    modifier = Modifier.height(30.dp))
            }
        }
    }
}

/**
 * Renders one flat tab: the label is gold and bold when on is true, an optional small badge line
 * sits under it, and an underline sits at the bottom.
 */
@Composable
private fun DoubanTab(label: String, on: Boolean, badge: String?, click: () -> Unit) {
    Column(
        modifier = Modifier
            .clickable(onClick = click)
            .padding(horizontal = 18.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(label,
            color = if (on) Color(0xFFE9C46A) else Color(0xFFC9D2CE),
            fontSize = 16.sp,
            fontWeight = if (on) FontWeight.Bold else FontWeight.Normal)
        // A tab with a badge is one text line taller than one without; the parent Row centres them
        // vertically.
        if (badge != null) {
            Text(badge, color = Color(0xFFC9D2CE), fontSize = 9.sp)
        }
        // The underline box is always 24×3dp and only turns transparent when unselected, so
        // switching tabs never changes a tab's height.
        Spacer(Modifier.height(4.dp))
        // 选中下划线：短、细、圆角
        Box(modifier = Modifier
            .width(24.dp).height(3.dp).clip(RoundedCornerShape(3.dp))
            .background(if (on) Color(0xFFE9C46A) else Color.Transparent))
    }
}
