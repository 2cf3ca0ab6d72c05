/*
 * Holds the cards of the voice-sharing management page: revenue totals, talent status with an
 * apply button, one row per shared voice with a take-down button, and a dialog that submits a
 * talent application. The cards keep no state and report taps through callbacks. Only the dialog
 * keeps its own state; it calls AppServices.squareRepo directly and hands control back through
 * onSuccess or onDismiss.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.ShareDashboard
import com.dratezo.tts.data.model.SharedVoice
import com.dratezo.tts.data.model.TalentStatus
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/** 共享收益：累计、本月与最高等级。 */
@Composable
internal fun RevenueCard(dashboard: ShareDashboard) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant) {
        // Each cell gets weight 1f, so the three cells share the width equally.
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // "%.0f" rounds to a whole number using the default locale. For example, 12.6 becomes
            // "13" and 12.4 becomes "12".
            RevenueCell("累计收益", "%.0f".format(dashboard.totalEarned), Modifier.weight(1f))
            RevenueCell("本月收益", "%.0f".format(dashboard.thisMonth), Modifier.weight(1f))
            // A blank level name, including one that is only whitespace, shows a dash instead of
            // an empty cell.
            RevenueCell("最高等级", dashboard.highestLevelName.ifBlank { "—" }, Modifier.weight(1f))
        }
    }
}

@Composable
private fun RevenueCell(label: String, value: String, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Text(label, color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
    }
}

/** 达人状态：已是达人 / 审核中 / 可申请（被拒时附审核意见）。 */
@Composable
internal fun TalentCard(status: TalentStatus, onApply: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("音色达人", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                // Branch order matters. A talent is shown as certified even if the application
                // fields still say pending or rejected, and pending wins over rejected.
                val line = when {
                    status.isTalent -> "已认证达人"
                    // take(10) keeps at most the first ten characters of appliedAt; a shorter or
                    // empty string is shown as it is.
                    status.isPending() -> "申请审核中（${status.appliedAt.take(10)}）"
                    // Only the exact status string "rejected" shows the review note. Any other
                    // status that is not pending falls through to the promotional line.
                    status.applicationStatus == "rejected" -> "申请未通过：${status.reviewNote}"
                    else -> "认证后共享音色获得更多曝光"
                }
                Text(line, fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
            }
            // The apply button appears for new and rejected users alike. It is hidden for talents
            // and for pending applications, so a pending user cannot apply again from here.
            if (!status.isTalent && !status.isPending()) {
                TextButton(onClick = onApply) { Text("申请达人", color = MaterialTheme.colorScheme.primary) }
            }
        }
    }
}

/** 我的共享音色一行，点"下架"回调 onClick。 */
@Composable
internal fun SharedVoiceRow(voice: SharedVoice, onClick: () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(voice.name, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                // The status string is shown raw, followed by at most the first ten characters of
                // createdAt.
                Text("${voice.status} · ${voice.createdAt.take(10)}", fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.outline)
            }
            // Only this button calls onClick; the rest of the row does not respond to taps.
            TextButton(onClick = onClick) { Text("下架", color = MaterialTheme.colorScheme.error) }
        }
    }
}

/** 申请达人：填写理由后提交。 */
@Composable
internal fun TalentApplyDialog(onDismiss: () -> Unit, onSuccess: () -> Unit) {
    // The scope is tied to the dialog, so leaving composition cancels a submission that has not
    // finished.
    val scope = rememberCoroutineScope()
    var reason by remember { mutableStateOf("") }
    // An empty error hides the message line; a failed submission fills it with the server's
    // message.
    var error by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("申请音色达人") },
        text = {
            Column {
                OutlinedTextField(value = reason, onValueChange = { reason = it },
                    label = { Text("申请理由") }, modifier = Modifier.fillMaxWidth())
                if (error.isNotEmpty()) Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
            }
        },
        confirmButton = {
            TextButton(enabled = reason.isNotBlank() && !submitting, onClick = {
                submitting = true
                scope.launch {
                    // The reason is trimmed before sending, so "  hi  " is submitted as "hi". The
                    // button's enabled check already rejects blank input and repeat taps while
                    // submitting is true.
                    when (val r = AppServices.squareRepo.applyTalent(reason.trim())) {
                        is ApiResult.Success -> onSuccess()
                        is ApiResult.Error -> error = r.message
                    }
                    // submitting is reset after both outcomes, which enables the button again. On
                    // success the dialog stays open unless onSuccess removes it.
                    submitting = false
                }
            }) { Text("提交") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } }
    )
}
