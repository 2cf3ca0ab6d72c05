/*
 * Draws one home-screen module tile as a rounded surface with a gradient background, an icon, a
 * title and a subtitle. The `size` parameter sets the tile height and the icon and title sizes.
 * The `status` parameter sets the styling. `ComingSoon` gives a flat grey gradient, muted text, no
 * tonal elevation and a small badge, and it hides the trailing arrow. Click handling depends only
 * on whether `onClick` is null.
 */
package com.dratezo.tts.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.brandBlue

@Composable
fun HomeModuleCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    size: ModuleSize = ModuleSize.Small,
    status: ModuleStatus = ModuleStatus.Online,
    bottomColor: Color = brandBlue.copy(alpha = 0.06f)
) {
    // `ComingSoon` is the only status checked here, so every other `ModuleStatus` value gets the
    // normal styling.
    val isComingSoon = status == ModuleStatus.ComingSoon

    val gradient = if (isComingSoon) {
        Brush.verticalGradient(listOf(Color(0xFFF8FAFC), Color(0xFFF1F5F9)))
    } else {
        // Normal tiles fade from white at the top to `bottomColor` at the bottom. The default
        // `bottomColor` is `brandBlue` at 6% alpha, which gives only a faint tint.
        Brush.verticalGradient(listOf(Color.White, bottomColor))
    }

    // Coming-soon text takes its colour from the theme's `onSurfaceVariant`, so it follows the
    // theme, while normal tiles use fixed colours.
    val titleColor = if (isComingSoon) MaterialTheme.colorScheme.onSurfaceVariant else Color(0xFF1E3A5F)

    val subtitleColor = if (isComingSoon) MaterialTheme.colorScheme.onSurfaceVariant else Color(0xFF64748B)

    // This `when` covers every `ModuleSize` with no `else`, so adding a size needs a branch here.
    // For example, `Hero` gives a 130 dp tall tile and `Small` gives 100 dp.
    val heightDp: Int = when (size) {
        ModuleSize.Hero -> 130
        ModuleSize.Large -> 120
        ModuleSize.Medium -> 110
        ModuleSize.Small -> 100
    }

    // The caller's modifier comes first, and the full width and fixed height are chained after it.
    val baseModifier = modifier
        .fillMaxWidth()
        .height(heightDp.dp)

    // A null `onClick` leaves the tile with no click handling. Status is not checked, so a
    // coming-soon tile that is given a non-null `onClick` still responds to taps.
    val clickModifier = if (onClick != null) {
        Modifier.clickable(onClick = onClick)
    } else {
        Modifier
    }

    Surface(
        modifier = baseModifier.then(clickModifier),
        shape = RoundedCornerShape(16.dp),
        tonalElevation = if (isComingSoon) 0.dp else 2.dp
    ) {
        // The background is applied before the padding, so the gradient fills the whole tile while
        // the content is inset by 16 dp horizontally and 14 dp vertically.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(gradient)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            content = {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With `weight(1f)`, the text column takes all the width the trailing arrow
                    // leaves, which pushes the arrow to the right edge.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon uses `title` as its content description. `Hero` tiles get a
                            // 28 dp icon and all other sizes get 22 dp.
                            Icon(
                                imageVector = icon,
                                contentDescription = title,
                                modifier = Modifier.size(if (size == ModuleSize.Hero) 28.dp else 22.dp),
                                tint = titleColor
                            )
                            // The badge sits 6 dp to the right of the icon in the same row.
                            if (isComingSoon) {
                                Spacer(Modifier.width(6.dp))
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = Color(0xFFE2E8F0)
                                ) {
                                    Text(
                                        text = "敬请期待",
                                        fontSize = 10.sp,
                                        color = Color(0xFF888888),
                                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = title,
                            fontSize = (if (size == ModuleSize.Hero) 18 else 15).sp,
                            fontWeight = FontWeight.Bold,
                            color = titleColor
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = subtitle,
                            fontSize = 12.sp,
                            color = subtitleColor
                        )
                    }
                    // Coming-soon tiles omit the arrow, so the weighted column then fills the
                    // whole row. The null content description marks the arrow as decorative for
                    // accessibility services. `Hero` tiles use a 22 dp arrow and other sizes use
                    // 18 dp.
                    if (!isComingSoon) {
                        Icon(
                            imageVector = Icons.Default.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(if (size == ModuleSize.Hero) 22.dp else 18.dp),
                            tint = brandBlue.copy(alpha = 0.4f)
                        )
                    }
                }
            }
        )
    }
}
