/*
 * Shows a dialog listing three point-priced gifts; tapping a row launches a coroutine that asks
 * the creator repository to send that gift to receiverId, shows a toast with the outcome, and then
 * calls onDismiss. A remembered `sending` flag blocks further taps while a request is pending.
 */
package com.dratezo.tts.ui.creator

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/**
 * CreatorGiftSheet — 积分礼物打赏对话框
 *
 * 客户端只传礼物 id，点击后发送礼物并关闭对话框。
 */
@Composable
fun CreatorGiftSheet(
    receiverId: Int,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Remembered so it survives recomposition; it is set on tap and cleared once sendGift returns,
    // whether the call succeeded or not.
    var sending by remember { mutableStateOf(false) }

    // Each Triple holds the id passed to sendGift, the label shown in the row and the toast, and
    // the points shown as the price; list order is display order.
    val gifts = listOf(
        Triple("mic",    "话筒",   100),
        Triple("rose",   "玫瑰",   200),
        Triple("rocket", "火箭",   1000),
    )

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                "送礼打赏",
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                gifts.forEach { (id, label, points) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Guards every row at once: tapping "rose" and then "rocket"
                                // before the first call returns sends only the rose.
                                if (sending) return@clickable
                                sending = true
                                scope.launch {
                                    val result = AppServices.creatorRepo.sendGift(receiverId, id)
                                    sending = false
                                    // Every result other than Success gets the same failure toast;
                                    // its wording suggests missing points, but the result's actual
                                    // cause is not inspected.
                                    if (result is ApiResult.Success) {
                                        Toast.makeText(context, "已打赏「$label」", Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(context, "打赏失败（积分不足？）", Toast.LENGTH_SHORT).show()
                                    }
                                    // Closed once sendGift has answered: closing leaves the
                                    // composition and cancels this scope with the request.
                                    onDismiss()
                                }
                            }
                            .padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(label, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
                        // The weighted spacer takes the free width, pushing the price to the row's
                        // right edge.
                        Spacer(Modifier.weight(1f))
                        // The points value is only shown here; sendGift gets just the receiver and
                        // the gift id.
                        Text("$points 积分", color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
    )
}
