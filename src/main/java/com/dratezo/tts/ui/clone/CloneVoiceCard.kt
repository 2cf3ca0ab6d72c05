/*
 * Renders one cloned voice as a full-width list card with a tappable header row and an animated
 * action drawer below it. The caller owns all state: whether the card is open, whether preview is
 * playing and which voice is the reading voice all arrive as parameters, and every tap goes back
 * out through a callback. A header tap calls onToggle, and the card opens only when the caller
 * passes a new isExpanded. Each drawer action calls its callback with this card's voice, so the
 * card itself never changes the voice or the model list.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.DriveFileRenameOutline
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.IosShare
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.ui.components.initialsOf
import com.dratezo.tts.ui.components.modelAvatarPalette
import com.dratezo.tts.ui.theme.amberGold

/**
 * Spring with no bounce and medium stiffness. The chevron rotation below is its only use, so the
 * arrow settles on 0 or 180 degrees without overshooting.
 */
private val IosSpring: SpringSpec<Float> = spring(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = Spring.StiffnessMedium,
)

/**
 * Stateless card: isExpanded and isPlaying must be updated by the caller in response to onToggle
 * and onPreview, or the card will not change.
 */
@Composable
fun CloneVoiceCard(
    voice: CloneVoice,
    models: List<CloneModel>,
    isPlaying: Boolean = false,
    isExpanded: Boolean = false,
    readingVoiceId: String = "",
    onToggle: () -> Unit = {},
    onPreview: (CloneVoice) -> Unit = {},
    onSynthesize: (CloneVoice) -> Unit = {},
    onRename: (CloneVoice) -> Unit = {},
    onDelete: (CloneVoice) -> Unit = {},
    onSetReading: (CloneVoice) -> Unit = {},
    onShare: (CloneVoice) -> Unit = {},
) {
    // One comparison drives two things: the badge next to the name and the highlight colour of the
    // set-as-reading action in the drawer.
    val isReadingVoice = readingVoiceId == voice.id
    // Shows the display name of the first model whose key matches. If no model matches, for
    // example when models is empty, the raw modelKey is shown instead.
    val modelLabel = models.find { it.key == voice.modelKey }?.name ?: voice.modelKey
    val palette = modelAvatarPalette(voice.modelKey)
    // Animates toward 180 when expanded and 0 when collapsed, flipping the chevron. If isExpanded
    // changes mid-animation, the spring simply retargets from the current angle.
    val arrowRotation by animateFloatAsState(if (isExpanded) 180f else 0f, IosSpring)

    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
        shape = RectangleShape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 0.dp,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // ── Collapsed row ─────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onToggle() }
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Avatar
                Box(
                    modifier = Modifier.size(42.dp).clip(CircleShape)
                        .background(Brush.linearGradient(listOf(palette.start, palette.end))),
                    contentAlignment = Alignment.Center,
                ) {
                    // The text colour and the circle's gradient both come from the palette chosen
                    // by modelKey, so voices of the same model share avatar colours.
                    Text(initialsOf(voice.name), color = palette.fg, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(12.dp))

                // Name + model
                Column(modifier = Modifier.weight(1f)) {
                    // Name and optional badge share one line. The name is cut to a single line
                    // with an ellipsis.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = voice.name,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The badge appears only on the card whose id equals readingVoiceId.
                        if (isReadingVoice) {
                            Spacer(Modifier.width(6.dp))
                            Text("朗读中", color = amberGold, fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                    Spacer(Modifier.height(3.dp))
                    // Keeps at most the first ten characters of createdAt, and a shorter string is
                    // kept whole. A null createdAt yields an empty string, so the subtitle then
                    // ends right after the separator.
                    val createdDate = voice.createdAt?.take(10) ?: ""
                    Text(
                        text = "$modelLabel · $createdDate",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }

                Spacer(Modifier.width(8.dp))
                // The rotation is applied in graphicsLayer, so the animation redraws the icon
                // without re-measuring the row. The tint also turns gold while expanded.
                Icon(
                    imageVector = Icons.Rounded.ExpandMore,
                    contentDescription = "展开功能",
                    modifier = Modifier.size(22.dp).graphicsLayer { rotationZ = arrowRotation },
                    tint = if (isExpanded) Color(0xFFE9C46A) else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // ── Expanded drawer ───────────────────────────────────────────
            AnimatedVisibility(
                visible = isExpanded,
                enter = expandVertically(animationSpec = tween(240, easing = FastOutSlowInEasing)) +
                        fadeIn(animationSpec = tween(180)),
                exit = shrinkVertically(animationSpec = tween(200, easing = FastOutSlowInEasing)) +
                        fadeOut(animationSpec = tween(140)),
            ) {
                // Vertical spacing of 10dp between button rows matches the horizontal spacing
                // inside each row.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(start = 70.dp, end = 20.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Action buttons, laid out three per row
                    val actions = buildList {
                        // Each action pairs a label, icon and colour triple with a click closure.
                        // The preview entry swaps its label, icon and colour on isPlaying but
                        // always calls onPreview, so the caller decides whether that tap starts or
                        // stops playback.
                        add(Triple(if (isPlaying) "停止" else "试听", if (isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            if (isPlaying) Color(0xFFE53935) else Color(0xFFE9C46A)) to { onPreview(voice) })
                        // Synthesize always appears second, right after preview.
                        add(Triple("合成", Icons.Rounded.AutoAwesome, Color(0xFF6366F1)) to { onSynthesize(voice) })
                        // The set-as-reading action is added only when modelKey is exactly
                        // "mimo-v2.5", so the list holds six actions for that model and five for
                        // any other.
                        if (voice.modelKey == "mimo-v2.5") {
                            add(Triple("设为朗读", Icons.Rounded.RecordVoiceOver,
                                if (isReadingVoice) amberGold else Color(0xFFEDEBE2)) to { onSetReading(voice) })
                        }
                        // Share, rename and delete always come last, in this order, after any
                        // optional action.
                        add(Triple("共享", Icons.Rounded.IosShare, Color(0xFF10B981)) to { onShare(voice) })
                        add(Triple("重命名", Icons.Rounded.DriveFileRenameOutline, Color(0xFF64748B)) to { onRename(voice) })
                        add(Triple("删除", Icons.Rounded.DeleteOutline, Color(0xFFEF4444)) to { onDelete(voice) })
                    }
                    // Splits the actions into rows of three. Six actions give two full rows, while
                    // five give a full row and a row of two.
                    actions.chunked(3).forEach { rowItems ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Each element is destructured into its triple and its click closure.
                            rowItems.forEach { (triple, action) ->
                                val (label, icon, color) = triple
                                // Weight 1f gives every button an equal share of the row width.
                                DrawerActionButton(label, icon, color, action, Modifier.weight(1f))
                            }
                            // Pads a short row with weighted spacers so its buttons stay the same
                            // width as in a full row. With five actions the second row gets one
                            // spacer, and a full row gets none.
                            repeat(3 - rowItems.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }
        }
    }
}
