/*
 * Shows featured voices as a horizontal pager that advances itself on a timer, with a row of page
 * dots beneath it. SquareCarousel owns the pager state. It hands each page's voice to CarouselCard
 * and gives the page count and current page to CarouselDots, so the dots follow both swipes and
 * timed scrolls. Taps report the voice through onVoiceClick or onSynthesize. The caller's
 * playingId decides which card shows the pause glyph.
 */
package com.dratezo.tts.ui.square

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.Radius
import kotlinx.coroutines.delay

/**
 * Square top carousel: auto-advancing pager of featured voices with
 * page indicator dots below.
 */
@Composable
fun SquareCarousel(
    voices: List<SquareVoice>,
    onVoiceClick: (SquareVoice) -> Unit,
    onSynthesize: (SquareVoice) -> Unit = {},
    playingId: Int? = null,
) {
    // Returning early lays out nothing for an empty list, so the pager never gets a count of zero
    // and voices[page] is never read.
    if (voices.isEmpty()) return

    // The count is read through a lambda, so the pager picks up a new list size on recomposition.
    val pagerState = rememberPagerState(pageCount = { voices.size })

    // Auto-advance every 3.2s, loop infinitely.
    LaunchedEffect(voices.size) {
        // With a single voice the loop would only scroll page 0 onto itself, so the effect ends at
        // once.
        if (voices.size <= 1) return@LaunchedEffect
        while (true) {
            delay(3200)
            // Only advance when no scroll is in progress.
            if (pagerState.currentPage == pagerState.targetPage) {
                // The modulo wraps the last page to the first. With 4 voices, page 3 gives (3 + 1)
                // % 4 = 0, and the pager animates back to page 0.
                val next = (pagerState.currentPage + 1) % voices.size
                // animateScrollToPage suspends until the scroll finishes, so the next 3200 ms wait
                // starts after the animation. A change in voices.size cancels and relaunches the
                // effect, which restarts the timer.
                pagerState.animateScrollToPage(next)
            }
        }
    }

    Column(Modifier.fillMaxWidth()) {
        HorizontalPager(
            state = pagerState,
            pageSpacing = 12.dp,
        ) { page ->
            val voice = voices[page]
            // A card shows as playing only when playingId equals its voice's id. A null playingId
            // marks no card as playing.
            CarouselCard(
                voice = voice,
                isPlaying = playingId != null && playingId == voice.id,
                onVoiceClick = onVoiceClick,
                onSynthesize = onSynthesize,
            )
        }
        Spacer(Modifier.height(8.dp))
        // currentPage comes from the pager state, so the highlighted dot moves with both manual
        // swipes and auto-advance.
        CarouselDots(voices.size, pagerState.currentPage)
    }
}

/**
 * Draws one voice as a 128 dp card, with text on the left and play and synthesize buttons on the
 * right. Tapping the card body and tapping the round button both call onVoiceClick.
 */
@Composable
private fun CarouselCard(
    voice: SquareVoice,
    isPlaying: Boolean,
    onVoiceClick: (SquareVoice) -> Unit,
    onSynthesize: (SquareVoice) -> Unit,
) {
    // Clipping before clickable keeps the touch ripple inside the rounded corners. The same shape
    // is passed to Surface for its background and shadow.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.lg))
            .clickable { onVoiceClick(voice) },
        shape = RoundedCornerShape(Radius.lg),
        color = Brand.night.copy(alpha = 0.85f),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
    ) {
        // This gradient is painted over the Surface's translucent night colour, so the two alphas
        // combine in the final shade.
        Box(
            Modifier
                .fillMaxWidth()
                .height(128.dp)
                .background(
                    Brush.linearGradient(
                        listOf(
                            Brand.night.copy(alpha = 0.9f),
                            Brand.nightDeep.copy(alpha = 0.9f),
                        ),
                    ),
                ),
        ) {
            // Left content block
            Column(
                Modifier.align(Alignment.CenterStart).padding(start = 18.dp),
            ) {
                Text(
                    "🔥 本周热门",
                    color = Brand.amber,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    voice.name,
                    color = Brand.cream,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // Owner name and use count share one line, and maxLines = 1 keeps long values from
                // growing the card.
                Text(
                    "@${voice.ownerName} · ${voice.useCount}次使用",
                    color = Brand.fog,
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }
            // Right action block
            Row(
                Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // This inner clickable Surface takes the tap, so the card's own clickable does not
                // also fire for the same press.
                Surface(
                    onClick = { onVoiceClick(voice) },
                    modifier = Modifier.size(44.dp),
                    shape = CircleShape,
                    color = if (isPlaying) Brand.amber else Brand.nightSurface,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(if (isPlaying) "❚❚" else "▶", fontSize = 16.sp)
                    }
                }
                Surface(
                    onClick = { onSynthesize(voice) },
                    shape = RoundedCornerShape(Radius.sm),
                    color = Brand.amber,
                ) {
                    Text(
                        "合成",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Draws one dot per page. The dot whose index equals current is 7 dp and amber, and the rest are 5
 * dp faded fog. With count 3 and current 1, the middle dot is highlighted. A current outside 0
 * until count highlights none.
 */
@Composable
private fun CarouselDots(count: Int, current: Int) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) { i ->
            Box(
                Modifier
                    .padding(horizontal = 3.dp)
                    .size(if (i == current) 7.dp else 5.dp)
                    .clip(CircleShape)
                    .background(if (i == current) Brand.amber else Brand.fog.copy(alpha = 0.35f)),
            )
        }
    }
}
