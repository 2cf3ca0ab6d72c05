/*
 * Renders a small text label for an order's product type: only a productType exactly equal to
 * open_pack shows 充值包, and every other value, including empty, shows 按量.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.OpenApiOrder

/**
 * 订单类型标签
 */
internal class OrderTypeLabel(
    private val order: OpenApiOrder
) {
    @Composable
    operator fun invoke() {
        Text(
            text = if (order.productType == "open_pack") "充值包" else "按量",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = androidx.compose.ui.graphics.Color(0xFF6D28D9),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
