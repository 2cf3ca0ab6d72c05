/*
 * Supplies the shared look of the auth screens: a set of string constants, a composable that shows
 * a message inside a tinted rounded card, and a function that builds one outlined text field
 * colour scheme. The card keeps the caller's modifier and adds full width to it. The colour
 * function is composable because it reads theme defaults.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.TextSecondary

// 认证页共享的 UI 组件

const val PREFS = "dratezo_login"
const val KEY_ACCOUNT = "saved_account"
const val KEY_PASSWORD = "saved_password"
const val KEY_REMEMBER = "remember_pwd"
const val KEY_AUTO_LOGIN = "auto_login"

@Composable
fun AuthErrorCard(message: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so full width is added after any size or padding the
    // caller set.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = Color(0x33EF4444)
    ) {
        Text(
            text = message,
            color = Color(0xFFFCA5A5),
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(12.dp)
        )
    }
}

/**
 * Text and fill colours match whether focused or not, so focus shows only through the border and
 * label.
 */
@Composable
fun authInputColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color(0xFFEDEBE2),
    unfocusedTextColor = Color(0xFFEDEBE2),
    focusedContainerColor = Color(0x59112638),
    unfocusedContainerColor = Color(0x59112638),
    cursorColor = Color.White,
    focusedBorderColor = Color(0xFFB7C7BC),
    unfocusedBorderColor = Color(0x70B7C7BC),
    focusedLabelColor = Color(0xFFB7C7BC),
    unfocusedLabelColor = TextSecondary
)
