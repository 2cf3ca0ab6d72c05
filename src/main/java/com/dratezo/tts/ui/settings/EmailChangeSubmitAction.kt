/*
 * Submits an email change. It checks the code length, then in a coroutine calls changeEmail with
 * the trimmed new address and the code, and reports the outcome through emailMsg. On success it
 * reloads the user through getMe. emailLoading stays raised while the request runs.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class EmailChangeSubmitAction(
    private val scope: CoroutineScope,
    private val emailCode: MutableState<String>,
    private val emailMsg: MutableState<String>,
    private val authRepo: AuthRepository,
    private val emailLoading: MutableState<Boolean>,
    private val newEmail: MutableState<String>,
    private val user: MutableState<UserInfo?>,
) : () -> Unit {
    override fun invoke() {
        // Only the length is checked, so a six-character code with letters still goes to the
        // server.
        if (emailCode.value.length != 6) { emailMsg.value = "请输入6位验证码"; return }
        scope.launch {
            // Clearing the message first keeps an earlier error from showing during the new
            // request.
            emailLoading.value = true; emailMsg.value = ""
            try {
                val api = ApiClient.retrofit.create(ApiService::class.java)
                val resp = api.changeEmail(mapOf("new_email" to newEmail.value.trim(), "code" to emailCode.value))
                val body = resp.body()
                if (resp.isSuccessful && body?.success == true) {
                    emailMsg.value = "邮箱修改成功！"
                    // Refresh the profile so the new address shows up
                    when (val result = authRepo.getMe()) {
                        is ApiResult.Success -> user.value = result.data
                        else -> {}
                    }
                } else emailMsg.value = body?.message ?: "修改失败"
            } catch (e: Exception) { emailMsg.value = e.message ?: "网络错误" }
            // This runs after both success and a caught failure, so the loading flag is cleared
            // either way.
            emailLoading.value = false
        }
    }
}
