/*
 * Renders the VIP plan picker: a titled section that lays out one equal-width card per VipOption
 * in a single row, then a fixed free-tier note. Each card is clickable as a whole and hands its
 * own option back through onBuy, so purchase handling stays with the caller. Card styling (border,
 * crown label, price color) is chosen from the option id and isRecommended, while the card's text
 * comes from planName, pricePerWanPoints and planFeatures.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.VipOption
import com.dratezo.tts.ui.theme.Brand

/* ── 套餐方案区 + 卡片 ── */

@Composable
fun VipPlanSection(plans: List<VipOption>, onBuy: (VipOption) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionTitle("选择会员方案", "解锁无限语音合成，畅享 AI 创作")
        Spacer(modifier = Modifier.height(14.dp))
        // 方案极简卡横排，等宽
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Every card gets weight(1f), so N plans split the row width equally after the 10.dp
            // gaps; three plans, for example, leave two gaps totalling 20.dp. The row neither
            // scrolls nor wraps, so more plans make every card narrower, and an empty list leaves
            // the row empty.
            plans.forEach { option ->
                VipPlanMiniCard(
                    option = option,
                    onBuy = { onBuy(option) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
        // The free-tier note is static text that does not depend on plans.
        Spacer(modifier = Modifier.height(14.dp))
        // 底部免费版提示
        Text(
            text = "免费版 · 基础模型 · 2次克隆 · 5音色槽 · 点击了解",
            modifier = Modifier.fillMaxWidth(),
            color = Brand.fog.copy(alpha = 0.7f),
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Emits the two Texts and the spacer with no container of its own, so they stack inside the
 * caller's Column.
 */
@Composable
private fun SectionTitle(title: String, subtitle: String) {
    Text(text = title, color = Brand.cream, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Spacer(modifier = Modifier.height(3.dp))
    Text(text = subtitle, color = Brand.fog, fontSize = 12.sp)
}

/**
 * 极简方案卡 —— 横排方案的统一卡片：
 * - 方案名 + 推荐标记
 * - 大价格（彩色） + 积分数
 * - 性价比（小字灰色，可为空）
 * - 核心卖点 1 条（小字灰色）
 * - 底部引导语（小字金色）
 */
@Composable
private fun VipPlanMiniCard(option: VipOption, onBuy: () -> Unit, modifier: Modifier = Modifier) {
    // The same flag drives both the thicker amber border and the crown label, so the two always
    // appear together.
    val badge = isRecommended(option.id)
    // Any id other than the two listed falls through to the literal color.
    val priceColor = when (option.id) {
        "vip_year" -> Brand.amber
        "vip_quarter" -> Brand.fog
        else -> Color(0xFFC9A227)
    }
    // clickable sits before padding, so the padded area also responds to taps.
    Column(
        modifier = modifier
            .border(
                if (badge) androidx.compose.foundation.BorderStroke(1.5.dp, Brand.amber)
                else androidx.compose.foundation.BorderStroke(1.dp, Brand.nightSurface),
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onBuy)
            .padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 方案名
        Text(text = planName(option.id), color = Brand.cream, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(2.dp))
        // Without the badge, nothing takes its place, so these cards are one line shorter; the
        // row's Top alignment keeps the card tops level.
        if (badge) {
            Text(text = "👑 最受欢迎", color = Brand.amber, fontSize = 10.sp, fontWeight = FontWeight.Medium)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // 高亮价格
        Text(text = "¥${option.price}", color = priceColor, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // 积分数（金色）
        Text(text = "${option.points}积分", color = Brand.amber, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        // 性价比（灰色小字，无则不显示）
        pricePerWanPoints(option)?.let { pw ->
            Text(text = pw, color = Brand.fog, fontSize = 10.sp)
        }
        // 极简卖点 1 条
        Spacer(modifier = Modifier.height(6.dp))
        // If planFeatures returns an empty list, the empty string still renders as a line. Only
        // the first feature shows, and maxLines = 1 cuts longer text.
        Text(text = planFeatures(option).firstOrNull() ?: "", color = Brand.fog, fontSize = 10.sp, textAlign = TextAlign.Center, maxLines = 1)
        Spacer(modifier = Modifier.height(8.dp))
        // 底部引导语
        Text(
            text = "选此方案",
            color = Brand.amber,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}
