/*
 * Renders two read-only VIP sections: a plan comparison table, and question-and-answer cards that
 * each sit under a shared title block. Each composable works out dark or light styling on its own
 * from the theme background's luminance, then picks Brand colours from that flag. No state is kept
 * between compositions. The table draws a header row, then hands each hard-coded row to TableRow.
 * Neither public composable wraps its output in a container, so the caller's layout decides how
 * the pieces stack.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Brand

// Shared section composables for VIP screens

@Composable
fun VipComparisonTable() {
    // Each row needs five strings in the header's column order. Cell widths come from equal
    // weights, so a row with a different count would misalign with the header.
    val rows = listOf(
        listOf("AI 模型",  "基础",  "全部",  "全部",  "全部"),
        listOf("声音克隆", "2次",   "无限",  "无限",  "无限"),
        listOf("音色槽",   "5个",   "10个", "20个", "50个"),
        listOf("批量 TTS", "—",    "✓",    "✓",    "✓"),
        listOf("优先处理", "—",    "—",    "✓",    "✓"),
        listOf("专属客服", "—",    "—",    "—",    "✓"),
    )

    SectionTitle("权益对比", "各档位权益一目了然")
    Spacer(Modifier.height(12.dp))

    // A background with luminance below 0.5 counts as dark: black (0) gives dark colours, white
    // (1) gives light ones.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val cardBg = if (isDark) Brand.nightSurface else Brand.beige
    val headerBg = if (isDark) Brand.night else Brand.pine
    val headerText = if (isDark) Brand.cream else Brand.frostSolid

    Column(modifier = Modifier.fillMaxWidth().background(cardBg, RoundedCornerShape(14.dp))) {
        // Only the top corners are rounded, so the header follows the card's top edge while the
        // rows below stay square.
        Row(
            modifier = Modifier.fillMaxWidth().background(headerBg, RoundedCornerShape(14.dp, 14.dp, 0.dp, 0.dp))
                .padding(horizontal = 10.dp, vertical = 10.dp),
        ) {
            listOf("功能", "免费", "月卡", "季卡", "年卡").forEach { cell ->
                Text(cell, modifier = Modifier.weight(1f), color = headerText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            }
        }

        // Every second row is tinted
        rows.forEachIndexed { i, r ->
            TableRow(r, i % 2 == 1, isDark)
        }
    }
    Spacer(Modifier.height(20.dp))
}

/**
 * The dark default is never relied on here, because the only caller always passes the computed
 * flag.
 */
@Composable
private fun TableRow(
    cells: List<String>,
    tinted: Boolean = false,
    dark: Boolean = true,
) {
    // Transparent lets the card background show through; rows at index 1, 3 and 5 get the tint.
    val bg = if (!tinted) Color.Transparent else if (dark) Brand.mist else Brand.beigeSurface

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 9.dp),
    ) {
        cells.forEachIndexed { i, v ->
            Text(
                v,
                modifier = Modifier.weight(1f),
                color = when {
                    // The checkmark test runs first, so a check mark gets the accent colour in any
                    // column; otherwise column 0 gets the stronger label colour.
                    v == "✓" -> if (dark) Brand.amber else Brand.pine
                    i == 0 -> if (dark) Brand.cream else Brand.textDark
                    else -> if (dark) Brand.fog else Brand.textDarkSec
                },
                fontSize = 11.5.sp,
                fontWeight = if (i == 0) FontWeight.SemiBold else FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
fun VipFaq() {
    // Each pair is destructured below into question and answer.
    val faqs = listOf(
        "积分什么时候到账？" to "支付成功后积分立即到账，可在个人中心查看余额。",
        "会员支持退款吗？" to "虚拟商品一经开通不支持退款。建议先体验免费额度。",
        "积分会过期吗？" to "VIP 积分在会员有效期内不会过期。",
        "可以升级方案吗？" to "可以，升级会自动叠加时长和积分。",
        "手机端能用吗？" to "Web、Android App 全平台共享。",
    )

    SectionTitle("常见问题", "关于开通会员的疑问")
    Spacer(Modifier.height(8.dp))

    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val cardBg = if (isDark) Brand.nightSurface else Brand.beige

    faqs.forEach { (q, a) ->
        Column(
            modifier = Modifier.fillMaxWidth().background(cardBg, RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Q · $q", color = if (isDark) Brand.cream else Brand.textDark, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Text("A · $a", color = if (isDark) Brand.fog else Brand.textDarkSec, fontSize = 12.sp)
        }
        // The spacer follows every card, including the last, so with the next spacer and the
        // footer's top padding there are 22dp before the footer.
        Spacer(Modifier.height(10.dp))
    }
    Spacer(Modifier.height(8.dp))
    // The footer note always uses the secondary text colour.
    Text(
        "如支付后未到账，请联系客服 support@mail.example",
        modifier = Modifier.padding(top = 4.dp),
        color = if (isDark) Brand.fog else Brand.textDarkSec,
        fontSize = 11.sp,
    )
}

/**
 * Emits the title and subtitle as two Texts with a 3dp gap and no container, so they stack only
 * inside a vertical parent.
 */
@Composable
private fun SectionTitle(title: String, subtitle: String) {
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    Text(title, color = if (isDark) Brand.cream else Brand.textDark, fontSize = 17.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(3.dp))
    Text(subtitle, color = if (isDark) Brand.fog else Brand.textDarkSec, fontSize = 12.sp)
}
