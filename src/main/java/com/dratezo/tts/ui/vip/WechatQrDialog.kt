/*
 * Shows a dialog that pays an order by QR code: it draws a QR image for codeUrl, and polls the
 * payment repository until the order is paid, expired or failed, or until polling times out. The
 * two LaunchedEffect blocks write into three remembered state values. The dialog body reads those
 * values to choose what to show. The caller supplies onPaid and onDismiss and decides what each
 * one does.
 */
package com.dratezo.tts.ui.vip

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.delay

@Composable
fun WechatQrDialog(orderId: String, codeUrl: String, onDismiss: () -> Unit, onPaid: () -> Unit) {
    // Stays null until QrCode.generate returns a bitmap, so the link fallback below shows both
    // while the code is being made and if it is never made.
    var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var timeout by remember { mutableStateOf(false) }
    var termMsg by remember { mutableStateOf("") }

    // Keyed on codeUrl, so a new URL produces a new image; 480 is the size passed to the
    // generator, and 220.dp is the size shown on screen.
    LaunchedEffect(codeUrl) { qrBitmap = QrCode.generate(codeUrl, 480) }

    // Poll status every 3s, up to 60 times
    LaunchedEffect(orderId) {
        // The check runs before each wait, so the loop makes at most 60 calls, about 180 seconds
        // in total, before it marks the dialog as timed out.
        var elapsed = 0
        while (true) {
            if (elapsed >= 60) { timeout = true; break }
            delay(3000)
            elapsed++
            when (val r = AppServices.paymentRepo.wechatStatus(orderId)) {
                is ApiResult.Success -> {
                    // Returning ends the effect, so onPaid is called once and no further requests
                    // are made.
                    if (r.data.paid) { onPaid(); return@LaunchedEffect }
                    // Any other status, and any result that is not a Success, leaves the loop
                    // running for the next poll.
                    if (r.data.status == "expired" || r.data.status == "error") {
                        termMsg = if (r.data.status == "expired") "订单已过期，请关闭后重新下单" else "支付失败，请重试"
                        return@LaunchedEffect
                    }
                }
                else -> {}
            }
        }
    }

    // Tapping outside the dialog and pressing the close button both call onDismiss; if the dialog
    // leaves composition, the polling effect is cancelled with it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss, content = ComposableSingletonsWechatQrDialogKt.closeLabel) },
        title = ComposableSingletonsWechatQrDialogKt.wechatPayTitle,
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                if (qrBitmap != null) {
                    Image(qrBitmap!!.asImageBitmap(), "微信支付二维码", Modifier.size(220.dp))
                } else {
                    Text("二维码生成失败，请在微信中打开以下链接：", textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.height(6.dp))
                    val ctx = LocalContext.current
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier.clickable {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context
                            // is not an Activity.
                            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(codeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    ) {
                        Text(codeUrl, fontSize = 10.sp, modifier = Modifier.padding(8.dp))
                    }
                }
                Spacer(Modifier.height(12.dp))
                Text("打开微信「扫一扫」扫码支付", style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(6.dp))
                // timeout and termMsg are each set only on a path that ends polling, so at most
                // one of them is active; an empty termMsg means polling is still running.
                when {
                    timeout -> Text("二维码已过期，请关闭后重试", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    termMsg.isNotEmpty() -> Text(termMsg, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    else -> Text("支付完成后自动确认…", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                }
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface
    )
}
