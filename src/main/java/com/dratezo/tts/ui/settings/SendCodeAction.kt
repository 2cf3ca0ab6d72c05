/*
 * Requests a change-email verification code. After a basic address check it calls sendCode in a
 * coroutine and shows either the server's message or a fallback. On success it sets the 60-second
 * countdown that SendCodeButtonLabel displays, and sendingCode marks the request while it is in
 * flight.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SendCodeAction(
    private val scope: CoroutineScope,
    private val newEmail: MutableState<String>,
    private val emailMsg: MutableState<String>,
    private val sendingCode: MutableState<Boolean>,
    private val codeCountdown: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Only blankness and an "@" are checked; for example, "a@" passes.
        if (newEmail.value.isBlank() || !newEmail.value.contains("@")) { emailMsg.value = "请输入有效邮箱"; return }
        scope.launch {
            sendingCode.value = true
            try {
                val api = ApiClient.retrofit.create(ApiService::class.java)
                val resp = api.sendCode(mapOf("email" to newEmail.value.trim(), "type" to "change_email"))
                val body = resp.body()
                if (resp.isSuccessful && body?.success == true) {
                    emailMsg.value = "验证码已发送"
                    codeCountdown.intValue = 60
                } else emailMsg.value = body?.message ?: "发送失败"
            } catch (e: Exception) { emailMsg.value = e.message ?: "网络错误" }
            // This is cleared after success or a caught failure alike.
            sendingCode.value = false
        }
    }
}
