/*
 * Provides a card that lists a points pack with a buy button, and a payment sheet for that pack.
 * The card does not open the sheet itself; onBuy leaves that to the caller. PointsPackPaymentSheet
 * passes the pack to the shared PaymentMethodSheet as product type "points" with the pack's id.
 */
package com.dratezo.tts.ui.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.PointsPack
import com.dratezo.tts.ui.vip.PaymentMethodSheet
import com.dratezo.tts.ui.vip.formatPoints

/** 积分包卡片：名称、积分数与价格，点击购买。 */
@Composable
fun PointsPackCard(pack: PointsPack, onBuy: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(pack.name, color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The card formats the amount with formatPoints, while the sheet's price text uses
                // the raw number.
                Text("${formatPoints(pack.points)} 积分", color = Color(0xFFB45309), fontSize = 12.sp)
            }
            Button(onClick = onBuy, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF59E0B))) {
                // The price is inserted as-is after the yuan sign, with no rounding or formatting.
                Text("¥${pack.price}", fontSize = 13.sp)
            }
        }
    }
}

/** 积分包支付：与会员同一套支付方式，订单确认支付后回调 [onPaid]。 */
@Composable
fun PointsPackPaymentSheet(pack: PointsPack, onClose: () -> Unit, onPaid: () -> Unit) {
    // productType "points" and the pack id tell the payment flow what the order buys. onClose
    // becomes the sheet's dismiss callback.
    PaymentMethodSheet(
        title = "购买${pack.name}",
        priceText = "¥${pack.price} · ${pack.points}积分",
        productType = "points",
        productId = pack.id,
        onDismiss = onClose,
        onPaid = onPaid,
    )
}
