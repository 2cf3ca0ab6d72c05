/*
 * Picks the email row's action text: "修改" only when the user has a non-blank email, otherwise
 * "绑定". Reading user.value here recomposes the label whenever the user state changes.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.purplePrimary

@Composable
// region 设置页邮箱绑定入口文案
internal fun RowScope.SettingsEmailBindLabel(user: MutableState<UserInfo?>) {
    // A null user, a null email and a whitespace-only email all give "绑定".
    val text = if (user.value?.email?.isNotBlank() == true) {
        "修改"
    } else {
        "绑定"
    }
    Text(text, color = purplePrimary)
}
// endregion
