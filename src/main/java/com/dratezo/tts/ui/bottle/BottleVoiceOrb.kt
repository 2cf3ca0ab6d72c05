/*
 * Streams a voice clip from a URL through one ExoPlayer and shows it as a round, tappable orb with
 * a slowly breathing glow behind it. The player is created once per composition and fed the URL by
 * a keyed effect, which also starts playback automatically. A player listener copies the playing
 * flag into Compose state. That flag swaps the button's content between a play icon and the
 * animated bar wave. Taps drive the player directly, and the player is released when the orb
 * leaves composition.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * The compact flag only switches between two fixed sets of sizes. Audio behaviour is the same in
 * both modes.
 */
@Composable
fun BottleVoiceOrb(
    audioUrl: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val context = LocalContext.current
    // Only the listener below writes this flag; clicks never set it. The UI therefore follows what
    // the player reports rather than what was requested.
    var isPlaying by remember { mutableStateOf(false) }
    var prepared by remember { mutableStateOf(false) }

    // Remembered without keys, so one player serves the whole life of this composable. A new
    // audioUrl reuses it instead of building another.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) {
                    isPlaying = playing
                }
            })
        }
    }

    // Reruns whenever audioUrl changes, replacing the current item and preparing it again. Setting
    // playWhenReady makes every new clip start on its own once it has buffered, without a tap.
    LaunchedEffect(audioUrl) {
        player.setMediaItem(MediaItem.fromUri(audioUrl))
        player.prepare()
        player.playWhenReady = true
        prepared = true
    }

    // Keyed on Unit, so release happens once, when the orb leaves composition, and not when the
    // URL changes.
    DisposableEffect(Unit) {
        onDispose { player.release() }
    }

    // Each value is chosen as a compact/full pair. For example, the button is 78 dp compact and
    // 160 dp full.
    val outerSize = if (compact) 104.dp else 200.dp
    val innerSize = if (compact) 122.dp else 230.dp
    val buttonSize = if (compact) 78.dp else 160.dp
    val iconSize = if (compact) 26.dp else 48.dp

    Box(
        modifier = modifier.size(outerSize),
        contentAlignment = Alignment.Center,
    ) {
        val infinite = rememberInfiniteTransition(label = "orb")

        // 外层光晕
        val glowAlpha by infinite.animateFloat(
            initialValue = 0.08f,
            targetValue = 0.20f,
            animationSpec = infiniteRepeatable(
                animation = tween(3800, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        )
        // Uses the same 3800 ms tween, easing and reverse mode as glowAlpha on the same
        // transition, so the glow brightens exactly as it grows.
        val glowScale by infinite.animateFloat(
            initialValue = 0.98f,
            targetValue = 1.10f,
            animationSpec = infiniteRepeatable(
                animation = tween(3800, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        )

        Box(
            modifier = Modifier
                .size(innerSize)
                .scale(glowScale)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            Color(0xFFAEB9DC).copy(alpha = glowAlpha),
                            Color.Transparent,
                        ),
                    ),
                    shape = CircleShape,
                ),
        )

        // 按钮
        Box(
            modifier = Modifier
                .size(buttonSize)
                .background(
                    Brush.radialGradient(
                        colors = listOf(
                            Color(0xFF9FB4D8).copy(alpha = 0.32f),
                            Color(0xFF2A3450).copy(alpha = 0.20f),
                            Color(0xFF141A2E).copy(alpha = 0.00f),
                        ),
                    ),
                    shape = CircleShape,
                )
                .clickable {
                    // Restart from the beginning once playback has ended, otherwise toggle
                    if (player.playbackState == Player.STATE_ENDED) {
                        // In the ended state play() alone would not replay the clip, so the
                        // position is rewound first.
                        player.seekTo(0L)
                        player.play()
                    } else if (player.isPlaying) {
                        player.pause()
                    } else {
                        player.play()
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            // The player reports isPlaying as false while buffering, so the play icon can show
            // even after a tap until audio actually starts.
            if (isPlaying) {
                BottleWave(compact = compact)
            } else {
                Icon(
                    imageVector = Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = Color(0xE6E7ECF5),
                )
            }
        }
    }
}

/**
 * Draws seven bars that rise and fall out of phase, giving a sound-wave look. It is shown only
 * while the clip is playing.
 */
@Composable
private fun BottleWave(compact: Boolean = false) {
    val infinite = rememberInfiniteTransition(label = "wave")
    Row(
        modifier = Modifier
            .width(if (compact) 60.dp else 180.dp)
            .height(if (compact) 20.dp else 52.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each bar starts 0.12 × 800 ms later than the one before it. Bar 3, for example, starts
        // 288 ms late and bar 6 starts 576 ms late, which makes the peak travel across the row.
        repeat(7) { index ->
            val delay = 0.12f * index
            val height by infinite.animateFloat(
                initialValue = if (compact) 6f else 12f,
                targetValue = if (compact) 16f else 44f,
                animationSpec = infiniteRepeatable(
                    animation = tween(800),
                    repeatMode = RepeatMode.Reverse,
                    initialStartOffset = StartOffset((delay * 800).toInt()),
                ),
            )

            // The 1 dp padding on each side comes before the background, so a full-size bar draws
            // 4 dp wide inside its 6 dp slot. A compact bar draws 1 dp inside 3 dp.
            Box(
                modifier = Modifier
                    .width(if (compact) 3.dp else 6.dp)
                    .padding(horizontal = 1.dp)
                    .height(height.dp)
                    .background(Color(0xCCDCE4F0), RoundedCornerShape(2.dp)),
            )
        }
    }
}
