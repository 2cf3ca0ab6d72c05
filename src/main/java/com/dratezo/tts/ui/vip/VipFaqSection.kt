/*
 * Shows the VIP FAQ block, then a 12dp gap, then a small footer line about instant payment, use
 * across platforms and customer support.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.ui.theme.Brand

@Composable
fun VipFaqSection() {
    VipFaq()
    Spacer(Modifier.height(12.dp))
    Text(
        "✓ 支付即时到账 · ✓ 全平台通用 · 支付问题请联系客服 support@service.example",
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        color = Brand.fog.copy(alpha = 0.8f),
        fontSize = 11.sp,
    )
}
