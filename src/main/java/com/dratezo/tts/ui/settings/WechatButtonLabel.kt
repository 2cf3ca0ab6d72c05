/*
 * Chooses the WeChat button text from the user's wechat field: bind when it is null or blank, view
 * otherwise.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.purplePrimary

private class WechatButtonLabel(
    private val user: MutableState<UserInfo?>,
) {
    @Composable
    fun RowScope.Label() {
        Text(
            when {
                // A null user also counts as unbound, because the safe call yields null.
                user.value?.wechat.isNullOrBlank() -> "绑定"
                else -> "查看"
            },
            color = purplePrimary,
        )
    }
}
