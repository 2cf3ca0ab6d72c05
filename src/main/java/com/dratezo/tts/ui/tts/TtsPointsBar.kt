/*
 * Shows one row comparing the points a synthesis will cost against the points held, and switches
 * to danger styling when the cost is higher. A single flag derived from cost and points picks the
 * icon, the colors, the font size and the hint text, and tapping the hint always forwards to
 * onVip.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Brand

/** 积分栏：本次消耗 / 当前积分，积分不足时以警示色显示 */
@Composable
fun TtsPointsBar(cost: Int, points: Int, onVip: () -> Unit) {
    // The comparison is strict, so the balance counts as enough when cost equals points: cost 500
    // with points 500 keeps the normal styling, while cost 501 does not.
    val short = cost > points
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so it is decorative only.
        Icon(
            if (short) Icons.Default.Warning else Icons.Default.MonetizationOn,
            null,
            Modifier.size(15.dp),
            tint = if (short) Brand.danger else Brand.amberDeep
        )
        Spacer(Modifier.width(6.dp))
        // Only the cost figure takes the danger color; the points figure keeps onSurface in both
        // states.
        Text(
            "$cost",
            color = if (short) Brand.danger else MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text("  /  ", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        Text(
            "$points",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
        // The weighted spacer takes up the leftover width and pushes the hint to the end of the
        // row.
        Spacer(Modifier.weight(1f))
        // The hint is clickable in both states, not only when points are short.
        Text(
            if (short) "积分不足，选方案 ›" else "10000 积分 ≈ 1￥",
            modifier = Modifier.clickable(onClick = onVip),
            color = if (short) Brand.danger else Brand.amberDeep,
            fontSize = if (short) 11.sp else 10.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
