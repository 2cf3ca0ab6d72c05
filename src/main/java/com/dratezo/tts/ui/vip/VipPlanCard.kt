/*
 * Renders one subscription-plan card in Jetpack Compose. VipPlanCard picks an accent colour from
 * the option id, then derives the background and border from the recommended flag and whether the
 * theme background is dark. Inside a rounded Surface it lays out a header, a price block, the
 * feature list from planFeatures and a full-width buy button. A null option shows a fixed
 * zero-price block in place of the price row. The onBuy callback can fire only when isFree is
 * false, because the button is disabled otherwise.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.VipOption

/**
 * VIP 方案卡片：
 *  - 顶部徽章 + 品牌色名称
 *  - 大号价格 + 单位 + 副标
 *  - 特性列表
 *  - 按钮：免费为灰色不可点，VIP 按品牌色 fill
 *  - 推荐态：品牌色边框 + 微弱发光
 */
@Composable
fun VipPlanCard(
    option: VipOption?,
    isFree: Boolean = false,
    recommended: Boolean = false,
    onBuy: () -> Unit,
) {
    // A null option or any id not listed here falls to the else colour, so a new plan id needs its
    // own branch here to get a distinct accent.
    val accent = when (option?.id) {
        "vip_month" -> Color(0xFFC9A227)
        "vip_year" -> Color(0xFF3D4A3F)
        "vip_quarter" -> Color(0xFF6B7C6E)
        else -> Color(0xFFA9B0A2)
    }

    // Dark mode is inferred from the theme background's luminance, not from the system setting;
    // for example, a background luminance of 0.2 gives isDark true and 0.8 gives false.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Recommended is checked first, so a recommended card keeps its own fixed background in both
    // modes; only non-recommended dark cards follow the theme surface.
    val bg = when {
        recommended -> if (isDark) Color(0xFF2F392F) else Color(0xFFF0F3EE)
        isDark -> MaterialTheme.colorScheme.surface
        else -> Color(0xFFFDFCF9)
    }
    // A recommended card borders itself with the accent at 55% alpha; other cards get a neutral
    // border chosen by isDark.
    val border = if (recommended) accent.copy(alpha = 0.55f)
    else if (isDark) Color(0xFF3A423A) else Color(0xFFE7E3DA)

    // Shadow elevation and border width both grow only when recommended, which together mark the
    // highlighted card.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = bg,
        shadowElevation = if (recommended) 2.dp else 0.dp,
        border = BorderStroke(
            width = if (recommended) 1.5.dp else 1.dp,
            color = border,
        ),
    ) {
        Column(Modifier.padding(18.dp)) {
            // 顶部：徽章 + 品牌色 name + 推荐标
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = accent.copy(alpha = 0.12f),
                ) {
                    Text(
                        planName(option?.id),
                        color = accent,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    )
                }
                // The weighted spacer takes all the remaining row width, pushing the recommended
                // badge to the right edge.
                Spacer(Modifier.weight(1f))
                if (recommended) {
                    // A 999.dp corner radius is larger than half the badge height, so the corners
                    // fully round into a pill.
                    Surface(
                        shape = RoundedCornerShape(999.dp),
                        color = accent,
                    ) {
                        Text(
                            "推荐",
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        )
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // 价格
            if (option != null) {
                Row(verticalAlignment = Alignment.Bottom) {
                    // The price is printed exactly as option.price converts to a string, with no
                    // formatting or rounding applied here.
                    Text(
                        "¥${option.price}",
                        color = accent,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The unit suffix is shown only for a positive day count, so an option with
                    // days 0 shows the bare price.
                    if (option.days > 0) {
                        Spacer(Modifier.width(4.dp))
                        Text(
                            "/${planUnit(option.days)}",
                            color = MaterialTheme.colorScheme.outline,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(bottom = 4.dp),
                        )
                    }
                }
                Spacer(Modifier.height(4.dp))
                // When days is not positive, the subtitle falls back to the first entry from
                // planFeatures, or to an empty string if that list is empty, so the same text also
                // appears in the feature list below.
                if (option.days > 0) {
                    Text(
                        "${option.days}天 · 畅享积分 ${option.points}",
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 11.sp,
                    )
                } else {
                    Text(
                        planFeatures(option).firstOrNull() ?: "",
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 11.sp,
                    )
                }
            } else {
                // With a null option this hard-coded zero price and tagline are shown regardless
                // of isFree.
                Text("¥0", color = accent, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                Text("零成本入门体验", color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
            }

            Spacer(Modifier.height(12.dp))

            // 特性列表
            planFeatures(option).forEach { feat ->
                FeatureRow(feat)
            }

            Spacer(Modifier.height(16.dp))

            // 按钮
            val enabled = !isFree
            // When isFree is true the button is disabled and onBuy never runs; the disabled
            // colours match the isFree container and content colours, so the button looks the same
            // either way.
            Button(
                onClick = onBuy,
                enabled = enabled,
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isFree) Color(0xFFE7E3DA) else accent,
                    contentColor = if (isFree) Color(0xFF9A938A) else Color.White,
                    disabledContainerColor = Color(0xFFE7E3DA),
                    disabledContentColor = Color(0xFF9A938A),
                ),
            ) {
                // The label follows isFree alone, not whether the option is null.
                Text(
                    if (isFree) "当前方案" else "立即开通",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Draws one feature line: a small round check badge, an 8dp gap, then the text in the theme's
 * onSurfaceVariant colour.
 */
@Composable
private fun FeatureRow(text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(vertical = 4.dp),
    ) {
        // The surface is 16dp (a 12dp icon plus 2dp padding on each side), so a 50.dp corner
        // radius makes it a circle.
        Surface(
            shape = RoundedCornerShape(50.dp),
            color = Color(0xFFE1EEDD),
        ) {
            // The content description is null because the icon is decorative; the text beside it
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = Color(0xFF34C759),
                modifier = Modifier.padding(2.dp).size(12.dp),
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.5.sp)
    }
}
