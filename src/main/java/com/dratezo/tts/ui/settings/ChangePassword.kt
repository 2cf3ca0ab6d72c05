/*
 * Runs the change-password request and reports the outcome through the passed Compose states:
 * loading is raised, the message cleared, then set to a success text, a server message or a
 * fallback. The password fields are not cleared here.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService

// region 修改密码（成功后提示重新登录）
internal suspend fun changePassword(
    pwdLoading: MutableState<Boolean>,
    pwdMsg: MutableState<String>,
    oldPwd: MutableState<String>,
    newPwd: MutableState<String>
) {
    pwdLoading.value = true
    pwdMsg.value = ""
    try {
        val api = ApiClient.retrofit.create(ApiService::class.java)
        val body = mapOf(
            "old_password" to oldPwd.value,
            "new_password" to newPwd.value
        )
        val resp = api.updateUserSettings(body)
        val data = resp.body()
        // Success needs all three: HTTP 2xx, a parsed body and its success flag; a 2xx reply whose
        // flag is false falls to the else branch.
        if (resp.isSuccessful && data != null && data.success) {
            pwdMsg.value = "修改成功，请重新登录"
        } else {
            pwdMsg.value = data?.message ?: "修改失败"
        }
    } catch (e: Exception) {
        // Network and parsing failures land here, so the loading flag below is still reset
        // afterwards.
        pwdMsg.value = e.message ?: "网络错误"
    }
    pwdLoading.value = false
}
// endregion
