/*
 * Renders a phone-number sign-in form where the user requests a code, enters it, and submits it
 * together with an optional nickname and password. All state lives in remembered Compose
 * variables. sendCode and doLogin check input locally, call AuthRepository on the composition's
 * coroutine scope, and write the results back into that state, which redraws the buttons and the
 * error card. A successful login first passes the token to onLoginSuccess and only then calls the
 * caller's onSuccess. Any edit to a field clears the current error.
 */
package com.dratezo.tts.ui.auth

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import com.dratezo.tts.ui.components.GradientButton
import com.dratezo.tts.ui.theme.purplePrimary
import com.dratezo.tts.ui.theme.textMuted
import kotlinx.coroutines.launch

@Composable
fun PhoneAuthForm(onSuccess: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository is read from AppServices on every recomposition, not remembered, so the form
    // uses whatever instance that holder returns at the time.
    val repo: AuthRepository = AppServices.authRepo
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var nickname by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // countdown is the number of seconds left before a code can be resent, and zero means a resend
    // is allowed; sending and loading disable their buttons to block double submits.
    var countdown by remember { mutableIntStateOf(0) }
    var sending by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf("") }

    fun sendCode() {
        // Only the length is checked, because the field's onValueChange already keeps phone
        // digit-only, so 11 characters means 11 digits.
        if (phone.length != 11) { errorMsg = "请输入 11 位手机号"; return }
        sending = true; errorMsg = ""
        scope.launch {
            val res = repo.sendPhoneCode(phone)
            if (res is ApiResult.Success) {
                // The timer runs in its own child coroutine so this one can go on to show the
                // toast and reset sending at once instead of waiting 60 seconds; after 60 ticks
                // countdown is 0 and the button is enabled again.
                countdown = 60
                // Resend cooldown, ticking once per second
                scope.launch {
                    while (countdown > 0) { kotlinx.coroutines.delay(1000); countdown-- }
                }
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show()
            } else if (res is ApiResult.Error) errorMsg = res.message
            // sending is reset on both outcomes, so a failed request can be retried at once, while
            // a successful one stays blocked by the countdown.
            sending = false
        }
    }

    fun doLogin() {
        if (phone.length != 11) { errorMsg = "请输入 11 位手机号"; return }
        // A code with fewer than 6 digits stops here without a network call.
        if (code.length != 6) { errorMsg = "请输入 6 位验证码"; return }
        loading = true; errorMsg = ""
        scope.launch {
            // The nickname is trimmed; the password is sent exactly as typed.
            val res = repo.phoneLogin(phone, code, nickname.trim(), password)
            if (res is ApiResult.Success) {
                // onLoginSuccess may throw. The catch shows the message, re-enables the button and
                // returns before onSuccess, so the caller hears of success only when the token was
                // handled without an exception.
                try {
                    repo.onLoginSuccess(context, res.data.token)
                } catch (e: Exception) {
                    loading = false
                    errorMsg = e.message ?: "登录失败"
                    return@launch
                }
                // loading is not reset here, so the login button stays disabled with its busy
                // label while the caller reacts.
                onSuccess()
            } else if (res is ApiResult.Error) {
                errorMsg = res.message
                loading = false
            }
        }
    }

    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        if (errorMsg.isNotEmpty()) {
            AuthErrorCard(errorMsg)
            Spacer(Modifier.height(12.dp))
        }

        // The length test runs on the raw input before non-digits are stripped, so an edit longer
        // than 11 characters is dropped whole: pasting "123-4567-8901" (13 characters) leaves
        // phone unchanged, while "123 4567 89" (11 characters) becomes "123456789". The error is
        // cleared either way, because that assignment is outside the if.
        OutlinedTextField(
            phone, { if (it.length <= 11) phone = it.filter(Char::isDigit); errorMsg = "" },
            Modifier.fillMaxWidth(),
            label = { Text("手机号") },
            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
            singleLine = true,
            shape = RoundedCornerShape(12.dp), colors = authInputColors()
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The same rule applies with a limit of 6, so a pasted code longer than 6 characters
            // is ignored even if it holds only 6 digits.
            OutlinedTextField(
                code, { if (it.length <= 6) code = it.filter(Char::isDigit); errorMsg = "" },
                Modifier.weight(1f),
                label = { Text("验证码") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                shape = RoundedCornerShape(12.dp), colors = authInputColors()
            )
            Spacer(Modifier.width(10.dp))
            // The button is enabled only when there is no cooldown and no request in flight; the
            // label shows the seconds left first, for example "42s", then the sending text, and
            // otherwise the request prompt.
            Button(
                onClick = { sendCode() }, Modifier.height(56.dp),
                enabled = countdown == 0 && !sending,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
            ) {
                Text(
                    when { countdown > 0 -> "${countdown}s"; sending -> "发送中"; else -> "获取验证码" },
                    color = Color.White, fontSize = 13.sp
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "新用户将自动注册（以下选填）", Modifier.fillMaxWidth(),
            color = textMuted, fontSize = 11.sp
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            nickname, { nickname = it; errorMsg = "" }, Modifier.fillMaxWidth(),
            label = { Text("昵称") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp), colors = authInputColors()
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            password, { password = it; errorMsg = "" }, Modifier.fillMaxWidth(),
            label = { Text("密码") },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            visualTransformation = androidx.compose.ui.text.input.PasswordVisualTransformation(),
            singleLine = true,
            shape = RoundedCornerShape(12.dp), colors = authInputColors()
        )
        Spacer(Modifier.height(16.dp))
        // The fourth argument is the enabled flag, so the button is disabled while a login is
        // pending.
        GradientButton(
            if (loading) "登录中..." else "手机号登录", { doLogin() }, Modifier.fillMaxWidth(), !loading,
            height = 50, corner = 12
        )
        Spacer(Modifier.height(8.dp))
    }
}
