/*
 * Renders a scene section: a title and subtitle, a horizontally scrolling row of scene chips, and
 * below it a horizontally scrolling row of mini cards for the voices of the selected scene. The
 * selection is held as the scene name in saveable state, so it survives recreation. Tapping a chip
 * writes that name, and the next recomposition resolves it back to a scene. Voice taps go up
 * through onVoiceClick, and playingId, supplied by the caller, decides which card shows the pause
 * state.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.SquareSceneItem
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.Radius

/**
 * 场景专区。
 *
 * 顶部为场景切换条，下方横向展示当前场景下的音色。
 */
@Composable
fun SquareSceneSection(
    scenes: List<SquareSceneItem>,
    onVoiceClick: (SquareVoice) -> Unit,
    playingId: Int? = null,
) {
    // With no scenes nothing is drawn, which also keeps the scenes.first() calls below from
    // throwing on an empty list.
    if (scenes.isEmpty()) return
    // 当前选中的场景
    val selectedName = rememberSaveable { mutableStateOf(scenes.first().name) }
    // If the saved name is no longer in scenes, the first scene is used instead. Matching is by
    // name, so duplicate names resolve to the first scene that carries that name.
    val currentScene = scenes.firstOrNull { it.name == selectedName.value } ?: scenes.first()

    Column(modifier = Modifier.fillMaxWidth()) {
        // 标题
        Text(
            text = "按使用场景挑音色",
            color = Brand.cream,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = "短视频 / 带货 / 解说 / 有声 / 口播，点击场景匹配好声音",
            color = Brand.fog,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(10.dp))

        // 场景切换条（横向滚动 Tab）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The selected flag compares names, so two scenes sharing a name would both render as
            // selected.
            scenes.forEach { scene ->
                SceneChip(
                    label = scene.name,
                    selected = scene.name == currentScene.name,
                    onClick = { selectedName.value = scene.name },
                )
            }
        }
        Spacer(Modifier.height(12.dp))

        // 当前场景推荐音色（横向滚动）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            currentScene.voices.forEach { voice ->
                val voiceId = voice.id
                // A null playingId means no card is playing. Otherwise only the card whose id
                // equals it shows Pause; for example, playingId 7 marks only voice 7.
                val isPlaying = playingId != null && playingId == voiceId
                // Keyed on onVoiceClick and voice, so the card receives the same lambda instance
                // across recompositions while both keys stay equal.
                val onClick = remember(onVoiceClick, voice) { { onVoiceClick(voice) } }
                SceneVoiceMiniCard(voice = voice, isPlaying = isPlaying, onClick = onClick)
            }
        }
    }
}

/**
 * Renders a scene tab. When selected it has an amber background with dark semibold text; when
 * unselected it uses the night surface with cream normal-weight text.
 */
@Composable
private fun SceneChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(Radius.sm),
        color = if (selected) Brand.amber else Brand.nightSurface,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            color = if (selected) Brand.nightDeep else Brand.cream,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}

@Composable
private fun SceneVoiceMiniCard(
    voice: SquareVoice,
    isPlaying: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.width(150.dp),
        shape = RoundedCornerShape(Radius.md),
        color = Brand.nightCard,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = voice.name,
                color = Brand.cream,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "@${voice.ownerName}",
                color = Brand.fog,
                fontSize = 11.sp,
                maxLines = 1,
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 试听按钮（仅 UI，点击交给上层）
                Box(
                    modifier = Modifier
                        .background(
                            if (isPlaying) Brand.amber else Brand.amber.copy(alpha = 0.18f),
                            RoundedCornerShape(Radius.sm),
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                ) {
                    // The icon, its content description and its tint all switch together on
                    // isPlaying, so the badge shows Pause on solid amber or PlayArrow on faint
                    // amber.
                    Icon(
                        imageVector = if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                        contentDescription = if (isPlaying) "暂停" else "试听",
                        modifier = Modifier.size(16.dp),
                        tint = if (isPlaying) Brand.nightDeep else Brand.amber,
                    )
                }
                // This weighted spacer takes the leftover width, pushing the use count to the
                // card's right edge.
                Spacer(Modifier.weight(1f))
                // Shows the raw use count followed by the 次 suffix, with no number formatting.
                Text(
                    text = "${voice.useCount}次",
                    color = Brand.fog,
                    fontSize = 10.sp,
                )
            }
        }
    }
}
