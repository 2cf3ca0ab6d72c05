/*
 * Modal bottom sheet showing a customer-service QR code image under a bold title and a hint,
 * followed by a close button.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.R

/** 联系客服：底部弹窗展示客服微信二维码 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactSheet(onDismiss: () -> Unit) {
    // Swipe-down, outside taps and the close button all call the same onDismiss, so the caller
    // decides when the sheet leaves composition.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("添加客服微信", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Spacer(Modifier.height(6.dp))
            Text("微信扫一扫，添加客服咨询问题", fontSize = 13.sp, color = MaterialTheme.colorScheme.outline)
            Spacer(Modifier.height(16.dp))
            // A fixed 200 dp size keeps the code at one display size, whatever the pixel size of
            // the drawable.
            Image(
                painter = painterResource(R.drawable.customer_service_qr),
                contentDescription = "客服微信二维码",
                modifier = Modifier.size(200.dp),
            )
            Spacer(Modifier.height(12.dp))
            // The button only calls onDismiss; the sheet closes only when the caller removes it.
            TextButton(onClick = onDismiss) { Text("关闭") }
            // The trailing spacer keeps the button clear of the sheet's bottom edge.
            Spacer(Modifier.height(16.dp))
        }
    }
}
