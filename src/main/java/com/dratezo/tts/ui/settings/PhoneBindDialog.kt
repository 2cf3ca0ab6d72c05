/*
 * Shows either a note that a phone number is already bound or a form that sends an SMS code and
 * then binds the phone. Pressing send calls sendPhoneCode and, on success, starts a 60-second
 * countdown that locks the send button. Pressing bind calls bindPhone and, on success, calls
 * onBound and then onDismiss. Both requests write their feedback to msg, and the sending and
 * loading flags disable their buttons and block outside dismissal while a request runs.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PhoneBindDialog(
    isBound: Boolean,
    onDismiss: () -> Unit,
    onBound: () -> Unit
) {
    // Coroutines for both requests come from this scope, so they are cancelled when the dialog
    // leaves composition.
    val scope = rememberCoroutineScope()
    // All form state is remembered, so it survives recomposition but starts empty whenever the
    // dialog is composed anew.
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var msg by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var sending by remember { mutableStateOf(false) }
    // Seconds left before another code may be requested; the send button is enabled only at 0.
    var countdown by remember { mutableIntStateOf(0) }

    // The effect is keyed on countdown, so each decrement restarts it: 60 becomes 59 after one
    // second, and so on until 0, where it does nothing and the loop stops.
    LaunchedEffect(countdown) { if (countdown > 0) { delay(1000); countdown-- } }

    // A back press or outside tap is ignored while either request is in flight.
    AlertDialog(
        onDismissRequest = { if (!loading && !sending) onDismiss() },
        title = {
            Text(
                if (isBound) "手机号已绑定" else "绑定手机号",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The bound case offers no input; only the confirm button closes the dialog.
                if (isBound) {
                    Text(
                        "当前账号已绑定手机号，如需更换请联系管理员。",
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodySmall
                    )
                } else {
                    OutlinedTextField(
                        value = phone, onValueChange = { phone = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("手机号") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        singleLine = true
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = code, onValueChange = { code = it },
                            modifier = Modifier.weight(1f),
                            label = { Text("验证码") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )
                        Spacer(Modifier.width(8.dp))
                        // The length guard sets msg and returns before any request is launched,
                        // and the button is also disabled unless the raw input is exactly 11
                        // characters.
                        Button(
                            onClick = {
                                if (phone.length != 11) { msg = "请输入11位手机号"; return@Button }
                                scope.launch {
                                    // Clearing msg first keeps an earlier error from showing while
                                    // the new request runs.
                                    sending = true; msg = ""
                                    try {
                                        val api = ApiClient.retrofit.create(ApiService::class.java)
                                        val r = api.sendPhoneCode(mapOf("phone" to phone.trim()))
                                        // Both an HTTP success and success == true in the body are
                                        // required; countdown = 60 disables the button and
                                        // relabels it "60s".
                                        if (r.isSuccessful && r.body()?.success == true) { msg = "验证码已发送"; countdown = 60 }
                                        else msg = r.body()?.message ?: "发送失败"
                                    } catch (e: Exception) { msg = e.message ?: "网络错误" }
                                    // This line runs after both success and failure, because the
                                    // catch above handles every Exception by showing its message
                                    // or a fallback text.
                                    sending = false
                                }
                            },
                            modifier = Modifier.height(48.dp),
                            enabled = !sending && countdown == 0 && phone.length == 11,
                            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
                        ) {
                            // The countdown label takes priority over the sending marker.
                            Text(
                                if (countdown > 0) "${countdown}s" else if (sending) "..." else "发送",
                                color = Color.White
                            )
                        }
                    }
                    // Both flows share msg; text containing either success substring gets the
                    // fixed colour, and anything else uses the error colour.
                    if (msg.isNotEmpty()) {
                        Text(
                            msg,
                            color = if (msg.contains("已发送") || msg.contains("成功")) Color(0xFF10B981)
                                    else MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        },
        confirmButton = {
            if (isBound) {
                TextButton(onClick = onDismiss) {
                    Text("确定", color = purplePrimary)
                }
            } else {
                // The click guard rejects any code that is not 6 characters, and the enabled check
                // also requires an 11-character phone.
                Button(
                    onClick = {
                        if (code.length != 6) { msg = "请输入6位验证码"; return@Button }
                        scope.launch {
                            loading = true; msg = ""
                            try {
                                val api = ApiClient.retrofit.create(ApiService::class.java)
                                // The same trimmed phone that received the code is sent together
                                // with the trimmed code.
                                val r = api.bindPhone(mapOf("phone" to phone.trim(), "code" to code.trim()))
                                if (r.isSuccessful && r.body()?.success == true) {
                                    // onBound runs before onDismiss, so the caller is notified of
                                    // the binding before the dialog is closed.
                                    onBound(); onDismiss()
                                } else msg = r.body()?.message ?: "绑定失败"
                            } catch (e: Exception) { msg = e.message ?: "网络错误" }
                            // loading is cleared after a failure so the user can correct the code
                            // and retry.
                            loading = false
                        }
                    },
                    enabled = !loading && phone.length == 11 && code.length == 6,
                    colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
                ) { Text("绑定") }
                // Unlike onDismissRequest, this cancel button is not gated on loading or sending.
                TextButton(onClick = onDismiss) { Text("取消") }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface
    )
}
