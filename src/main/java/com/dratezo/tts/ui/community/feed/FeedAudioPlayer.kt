/*
 * Draws one feed item's audio control, a square holding a pulsing outer ring and a circular
 * gradient button, and ties it to the shared FeedAudioHub. The item reads the hub's state flow to
 * decide whether it is the one playing. It asks the hub to play when it becomes active, and stops
 * the hub when it turns inactive or leaves composition while its URL is still current. Taps toggle
 * playback only while the item is active.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dratezo.tts.ui.community.fullAudioUrl

/**
 * 信息流单条音频播放器。
 *
 * active 时自动播放，变为非 active 时停止；点击封面手动切换播放/暂停。
 *
 * 样式："渐变玻璃球 + 呼吸光环"。中心一个半透明深色径向渐变圆形，
 * 中心大号播放/暂停图标；外圈一层持续呼吸缩放的琥珀色描边环。
 *
 * @param url 音频 URL。
 * @param active 当前是否处于激活（可见）状态。
 * @param coverUrl 封面图 URL，非空时作圆形封面底图覆在渐变上（铺满、裁边），
 *                 中心仍渲播放/暂停图标。传 null 或空白时只显示大号图标。
 */
@Composable
fun FeedAudioPlayer(
    url: String,
    active: Boolean,
    modifier: Modifier = Modifier,
    coverUrl: String? = null,
) {
    // The resolved URL is recomputed only when url changes. It is the key compared against the hub
    // state, used by both effects, and passed to play and toggle.
    val fullUrl = remember(url) { fullAudioUrl(url) }
    val state by FeedAudioHub.state.collectAsState()
    // The pause icon needs both checks: if another item's URL is playing, isMe is false and this
    // item keeps showing the play icon.
    val isMe = state.url == fullUrl
    val playing = isMe && state.isPlaying

    // ---- 呼吸环动画：持续缓慢脉动 ----
    val transition = rememberInfiniteTransition()
    // Both animations share one transition with the same 3200 ms tween and Reverse mode. Scale
    // (1.0 to 1.10) and alpha (0.30 to 0.80) therefore rise and fall in step, and one full breath
    // takes about 6.4 s.
    val pulseScale by transition.animateFloat(
        initialValue = 1f, targetValue = 1.10f,
        animationSpec = infiniteRepeatable(
            tween(3200, easing = LinearOutSlowInEasing),
            RepeatMode.Reverse,
        ),
    )
    val pulseAlpha by transition.animateFloat(
        initialValue = 0.30f, targetValue = 0.80f,
        animationSpec = infiniteRepeatable(
            tween(3200, easing = LinearOutSlowInEasing),
            RepeatMode.Reverse,
        ),
    )

    // 激活时自动播；失去激活且正在播本条时停止。active 变化时统一同步一次。
    LaunchedEffect(active, fullUrl) {
        // The effect reruns whenever active or fullUrl changes, and a blank URL is never played.
        // When the item turns inactive, stop runs only if the hub's current URL is this one, so an
        // item scrolling away does not cut off audio another item started.
        when {
            active && fullUrl.isNotBlank() -> FeedAudioHub.play(fullUrl)
            !active && FeedAudioHub.isCurrent(fullUrl) -> FeedAudioHub.stop()
        }
    }

    // Disposal runs when the item leaves composition or fullUrl changes. It covers removal while
    // still active, where the inactive branch above never gets to run, and it also stops only this
    // item's own audio.
    DisposableEffect(fullUrl) {
        onDispose {
            if (FeedAudioHub.isCurrent(fullUrl)) FeedAudioHub.stop()
        }
    }

    // fillMaxWidth with aspectRatio(1f) makes a square whose side is the available width. The ring
    // and the button are circles inscribed in it, with the button inset 14 dp.
    Box(
        modifier = modifier.fillMaxWidth().aspectRatio(1f),
        contentAlignment = Alignment.Center,
    ) {
        // 外圈呼吸描边环：靠 graphicsLayer 缩放和透明度变化制造呼吸感。
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Scaling inside graphicsLayer changes only drawing, not layout. At 1.10 the
                    // ring extends 5% past each edge of the square without pushing neighbours.
                    scaleX = pulseScale
                    scaleY = pulseScale
                    alpha = pulseAlpha
                }
                .border(1.dp, Color(0x40E9C46A), CircleShape)
        )
        // 主体渐变球：半透明深色径向渐变即呈"渐变玻璃球"质感。
        // pointerInput 不需要——clickable 处理点击。
        Box(
            Modifier
                .fillMaxSize()
                .padding(14.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            Color(0x332B3E53),   // 中心：蓝灰，最透明
                            Color(0x55243547),   // 中环：深蓝
                            Color(0x66101F33),   // 外环：深海军蓝
                        )
                    )
                )
                .border(1.dp, Color(0x33E9C46A), CircleShape)
                .clickable { if (active) FeedAudioHub.toggle(fullUrl) },
            contentAlignment = Alignment.Center,
        ) {
            // 封面底图（铺满、裁圆）。若无封面则只显示大号图标。
            coverUrl?.takeIf { it.isNotBlank() }?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                // 封面中心再垫一层半透明深色圆底，保证播放图标对比度
                Box(
                    Modifier.size(64.dp).clip(CircleShape).background(Color(0x66101F33)),
                    contentAlignment = Alignment.Center,
                ) {
                    // With a cover, a 34 dp white icon sits on a 64 dp dark disc for contrast. The
                    // elvis fallback draws a 52 dp amber icon only when coverUrl is null or blank,
                    // because let otherwise returns the non-null Unit from Box.
                    Icon(
                        imageVector = if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(34.dp),
                        tint = Color.White,
                    )
                }
            } ?: Icon(
                imageVector = if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(52.dp),
                tint = Color(0xFFE9C46A),
            )
        }
    }
}
