/*
 * Lets a user reset a password by email: they enter an email, request a code, type the six-digit
 * code and a new password, solve the slider captcha, then submit. All form state lives in
 * remembered local variables. sendResetCode and doReset validate that state first, and only then
 * launch coroutines on the composition's scope that call the auth repository. They write the
 * outcome back into the same variables, which recomposes the message cards and button states. The
 * captcha token arrives through CaptchaSlider's callback and must be non-empty before a reset
 * request is sent.
 */
package com.dratezo.tts.ui.auth

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.amberDark
import com.dratezo.tts.ui.theme.purplePrimary
import com.dratezo.tts.ui.theme.textMuted
import com.dratezo.tts.util.Validator
import kotlinx.coroutines.launch

/**
 * 忘记密码页面
 * 流程：输入邮箱 → 获取验证码 → 设置新密码 → 滑块验证码 → 重置
 * 重置成功后提示用新密码重新登录
 */
@Composable
fun ForgotPasswordScreen(
    onResetSuccess: () -> Unit,  // 重置成功回调
    onNavigateToLogin: () -> Unit,
) {
    val context    = LocalContext.current
    val authRepo   = AppServices.authRepo
    val scope      = rememberCoroutineScope()
    // The captcha state is shared by CaptchaSlider, which draws it, and by the error branch of
    // doReset, which refreshes it.
    val captcha    = rememberCaptchaState()

    var email       by remember { mutableStateOf("") }
    var code        by remember { mutableStateOf("") }       // 邮件验证码
    var newPassword by remember { mutableStateOf("") }
    var showPwd     by remember { mutableStateOf(false) }
    var isLoading   by remember { mutableStateOf(false) }
    var sendingCode by remember { mutableStateOf(false) }
    // The error and success messages are independent, so both cards can show at once: nothing here
    // clears successMsg. Editing the email or password clears errorMsg, but editing the code does
    // not.
    var errorMsg    by remember { mutableStateOf("") }
    var successMsg  by remember { mutableStateOf("") }
    // An empty token means the slider is not solved. Only CaptchaSlider's callback sets it, and a
    // failed reset empties it again.
    var captchaToken by remember { mutableStateOf("") }

    fun sendResetCode() {
        // Validation runs before the coroutine, so an invalid email never reaches the repository
        // and never toggles sendingCode.
        if (!Validator.isValidEmail(email)) { errorMsg = "请输入正确的邮箱"; return }
        scope.launch {
            // While sendingCode is true the send button is disabled through enabled =
            // !sendingCode, which blocks duplicate sends. Any stale error is cleared as the
            // request starts.
            sendingCode = true; errorMsg = ""
            // The "reset" argument is passed as the code's purpose. Only the Success/Error type of
            // the result is used, never its payload.
            when (authRepo.sendCode(email, "reset")) {
                is ApiResult.Success -> successMsg = "验证码已发送，请查收邮件"
                is ApiResult.Error   -> errorMsg = "发送失败，请稍后重试"
            }
            // This runs after either branch, so the send button is re-enabled whether the send
            // worked or failed.
            sendingCode = false
        }
    }

    // The checks run in order, and the first one that fails sets its message and returns. For
    // example, code "12345" with password "abc" shows only the code message. Password "abcdef"
    // (six characters) passes the length check, but "abcde" does not.
    fun doReset() {
        if (!Validator.isValidEmail(email)) { errorMsg = "请输入正确的邮箱"; return }
        // Only the length is checked, so six non-digit characters pass here.
        if (code.length != 6) { errorMsg = "请输入6位验证码"; return }
        if (newPassword.length < 6) { errorMsg = "新密码至少6位"; return }
        if (captchaToken.isEmpty()) { errorMsg = "请完成滑块验证"; return }
        scope.launch {
            isLoading = true; errorMsg = ""
            // On success the toast is shown before onResetSuccess hands control to the caller. On
            // error the token is emptied and the captcha refreshed, so the check on captchaToken
            // blocks another submit until the slider is solved again.
            when (authRepo.resetPassword(email, code, newPassword, captchaToken)) {
                is ApiResult.Success -> {
                    // 重置成功，提示用新密码重新登录
                    Toast.makeText(context, "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show()
                    onResetSuccess()
                }
                is ApiResult.Error   -> { errorMsg = "重置失败，请重试"; captchaToken = ""; refreshCaptchaFirst(captcha) }
            }
            // The loading flag is cleared after either branch, which swaps the spinner back to the
            // label and re-enables the reset button.
            isLoading = false
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(40.dp))

        Text("重置密码", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("通过邮箱验证码设置新密码", color = textMuted, fontSize = 14.sp)

        Spacer(Modifier.height(24.dp))

        if (errorMsg.isNotEmpty()) {
            AuthErrorCard(errorMsg)
            Spacer(Modifier.height(12.dp))
        }
        if (successMsg.isNotEmpty()) {
            // The success card uses a translucent green background: the leading 0x33 is the alpha
            // byte of the ARGB value.
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0x3344AA44)) {
                Text(successMsg, Modifier.padding(12.dp), color = Color(0xFF88CC88), style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(12.dp))
        }

        OutlinedTextField(
            email, { email = it; errorMsg = "" }, Modifier.fillMaxWidth(),
            label = { Text("邮箱") }, leadingIcon = { Icon(Icons.Default.Email, null, tint = amberDark) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            singleLine = true, shape = RoundedCornerShape(12.dp), colors = authInputColors(),
        )
        Spacer(Modifier.height(12.dp))

        // 发送验证码
        Row(Modifier.fillMaxWidth()) {
            // The field has no length limit or filter. The number keyboard only hints at digits,
            // so doReset's length check is the only rule on the code.
            OutlinedTextField(
                code, { code = it }, Modifier.weight(1f),
                label = { Text("邮件验证码") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true, shape = RoundedCornerShape(12.dp), colors = authInputColors(),
            )
            Spacer(Modifier.width(12.dp))
            // A height of 56dp lines the button up with the default minimum height of the outlined
            // text field beside it.
            Button(
                onClick = { sendResetCode() },
                Modifier.height(56.dp), enabled = !sendingCode,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberDark),
            ) { Text(if (sendingCode) "发送中" else "获取验证码", fontSize = 13.sp) }
        }

        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            newPassword, { newPassword = it; errorMsg = "" }, Modifier.fillMaxWidth(),
            label = { Text("新密码（至少6位）") }, leadingIcon = { Icon(Icons.Default.Lock, null, tint = amberDark) },
            trailingIcon = { IconButton({ showPwd = !showPwd }) { Icon(if (showPwd) Icons.Default.Visibility else Icons.Default.VisibilityOff, null, tint = textMuted) } },
            visualTransformation = if (showPwd) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            singleLine = true, shape = RoundedCornerShape(12.dp), colors = authInputColors(),
        )

        // 滑块验证码
        Spacer(Modifier.height(16.dp))
        // The slider reports its token through this lambda. The token is only stored here and is
        // read later by doReset.
        CaptchaSlider(captcha, { token -> captchaToken = token })

        Spacer(Modifier.height(16.dp))

        // 重置按钮
        Button(
            onClick = { doReset() },
            Modifier.fillMaxWidth().height(52.dp), enabled = !isLoading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
        ) {
            // While a reset is in flight, a small spinner replaces the button label.
            if (isLoading) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
            else Text("重置密码", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
        }

        Spacer(Modifier.height(12.dp))
        // Going back to login leaves the form state as it is; nothing here clears it.
        TextButton(onClick = onNavigateToLogin) { Text("返回登录", color = Color(0xFFF0ABF7)) }
        Spacer(Modifier.height(20.dp))
    }
}
