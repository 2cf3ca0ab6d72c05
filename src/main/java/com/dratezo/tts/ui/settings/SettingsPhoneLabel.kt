/*
 * Picks the phone row's action text: "查看" only when the user has a non-blank phone number. A null
 * user, null phone or blank phone gives "绑定".
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.purplePrimary

@Composable
// region 设置页手机号入口文案
internal fun RowScope.SettingsPhoneLabel(user: MutableState<UserInfo?>) {
    val text = if (user.value?.phone?.isNotBlank() == true) {
        "查看"
    } else {
        "绑定"
    }
    Text(text, color = purplePrimary)
}
// endregion
