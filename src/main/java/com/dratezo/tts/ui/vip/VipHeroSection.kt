/*
 * Builds the VIP page header as one full-width column: a bold headline, a smaller subtitle, the
 * status card for the given user, and a row of three benefit badges. The user value may be null
 * and is only forwarded, never read here. Fixed spacers (4.dp, then 16.dp around the card) set the
 * vertical rhythm. The private badge helper draws only a pill-shaped Surface around centred text.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.Brand

@Composable
fun VipHeroSection(user: UserInfo?) {
    Column(Modifier.fillMaxWidth()) {
        Text(
            "解锁无限 AI 语音创作",
            color = Brand.cream,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            "全模型无限合成 · 高清音质 · 批量创作",
            color = Brand.fog,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(16.dp))
        // The user is passed on unchanged, so VipStatusCard decides what a null user shows.
        VipStatusCard(user)
        Spacer(Modifier.height(16.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each badge has weight 1f, so after the two 8.dp gaps the three share the remaining
            // width equally, whatever their label length.
            VipBenefitBadge("无限合成", Modifier.weight(1f))
            VipBenefitBadge("高清音质", Modifier.weight(1f))
            VipBenefitBadge("批量特权", Modifier.weight(1f))
        }
    }
}

@Composable
private fun VipBenefitBadge(text: String, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50.dp),
        color = Brand.nightSurface,
    ) {
        // Surface passes its width down as a minimum, so the Text fills the weighted badge and
        // TextAlign.Center centres the label within it.
        Text(
            text,
            Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            color = Brand.amber,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
