/*
 * Renders the sign-up form and runs registration through the auth repository taken from
 * AppServices. Field values, loading flags, the error text, the captcha token and a resend
 * countdown are all local Compose state that both buttons read and write. The send-code button
 * asks the repository to email a code, starts a 60-second cooldown, then waits for the delivery
 * status and reports it. Registering needs valid fields plus a token from CaptchaSlider's
 * onVerified callback. On success the returned token goes to onLoginSuccess before
 * onRegisterSuccess runs; on failure the token is cleared and refreshCaptchaFirst is called on the
 * captcha state.
 */
package com.dratezo.tts.ui.auth

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.R
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.GradientButton
import com.dratezo.tts.ui.theme.amberDark
import com.dratezo.tts.ui.theme.textMuted
import com.dratezo.tts.ui.theme.textPrimary
import com.dratezo.tts.util.Validator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onRegisterSuccess is called only after register succeeds and onLoginSuccess has been called.
 * onBack is wired straight to the text button at the bottom.
 */
@Composable
fun RegisterScreen(onRegisterSuccess: () -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val authRepo = AppServices.authRepo
    // Coroutines launched by the buttons belong to this composition. If the screen leaves
    // composition they are cancelled, and their closing flag resets do not run.
    val scope = rememberCoroutineScope()
    val captchaState = rememberCaptchaState()
    val inputColors = authInputColors()

    // Every field uses remember, so values persist across recompositions only while this
    // composable stays in composition.
    var email by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var sendingCode by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf("") }
    var showPwd by remember { mutableStateOf(false) }
    // An empty string means the slider is not verified. It stays empty until CaptchaSlider calls
    // onVerified, and it is cleared again after any failed register call.
    var captchaToken by remember { mutableStateOf("") }
    // Seconds left before another code may be requested. Only 0 lets the send button enable.
    var codeCountdown by remember { mutableIntStateOf(0) }

    // The effect is keyed on the countdown, so each decrement restarts it for one more tick.
    // Starting from 60, it reaches 0 after about 60 one-second delays and then stops. Setting it
    // to 0 elsewhere cancels the pending delay.
    LaunchedEffect(codeCountdown) {
        if (codeCountdown > 0) { delay(1000); codeCountdown-- }
    }

    Box(Modifier.fillMaxSize()) {
        Image(painterResource(R.drawable.login_bg), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        // A translucent overlay is drawn above the cropped background image and beneath the form.
        Box(Modifier.fillMaxSize().background(Color(0x7A0D1B2A)))

        // systemBarsPadding comes before verticalScroll, so scrolling content stays clear of the
        // system bars.
        Column(
            Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(40.dp))
            Text("创建账号", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text("加入 DRATEZO，开启 AI 语音创作", color = textPrimary.copy(alpha = 0.85f), fontSize = 14.sp)
            Spacer(Modifier.height(24.dp))

            // Both buttons share one error message. An empty string hides the card.
            if (errorMsg.isNotEmpty()) { AuthErrorCard(errorMsg); Spacer(Modifier.height(16.dp)) }

            OutlinedTextField(
                value = email, onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("邮箱") },
                leadingIcon = { Icon(Icons.Default.Email, null, tint = textMuted) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                shape = RoundedCornerShape(12.dp), colors = inputColors, singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = username, onValueChange = { username = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("用户名") },
                leadingIcon = { Icon(Icons.Default.Person, null, tint = textMuted) },
                shape = RoundedCornerShape(12.dp), colors = inputColors, singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = password, onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("密码") },
                leadingIcon = { Icon(Icons.Default.Lock, null, tint = textMuted) },
                visualTransformation = if (showPwd) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = { showPwd = !showPwd }) {
                        Icon(if (showPwd) Icons.Default.Visibility else Icons.Default.VisibilityOff, null, tint = textMuted)
                    }
                },
                shape = RoundedCornerShape(12.dp), colors = inputColors, singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            // Top alignment plus the button's 56dp height line the button up with the code field
            // beside it.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                OutlinedTextField(
                    value = code, onValueChange = { code = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("验证码") },
                    shape = RoundedCornerShape(12.dp), colors = inputColors, singleLine = true
                )
                Spacer(Modifier.width(12.dp))
                Button(
                    onClick = {
                        if (!Validator.isValidEmail(email)) {
                            errorMsg = "请输入正确的邮箱"
                            return@Button
                        }
                        scope.launch {
                            sendingCode = true
                            when (val result = authRepo.sendCode(email)) {
                                is ApiResult.Success -> {
                                    errorMsg = ""
                                    // The cooldown starts once the server accepts the request,
                                    // before delivery is confirmed. This keeps the button disabled
                                    // while awaitEmailCodeDelivery runs.
                                    codeCountdown = 60
                                    Toast.makeText(context, "验证码正在发送", Toast.LENGTH_SHORT).show()
                                    // This suspends until a delivery state comes back. SENT shows
                                    // a toast. FAILED zeroes the countdown, so the button enables
                                    // again at once. PENDING keeps the cooldown running and shows
                                    // a notice. Any other state does nothing.
                                    when (awaitEmailCodeDelivery(authRepo, email)) {
                                        EmailCodeDeliveryState.SENT -> {
                                            Toast.makeText(context, "验证码已发送，请查收", Toast.LENGTH_SHORT).show()
                                        }
                                        EmailCodeDeliveryState.FAILED -> {
                                            codeCountdown = 0
                                            errorMsg = "验证码发送失败，请重新获取"
                                        }
                                        EmailCodeDeliveryState.PENDING -> {
                                            errorMsg = "发送状态确认中，请检查邮箱或稍后重发"
                                        }
                                        else -> {}
                                    }
                                }
                                is ApiResult.Error -> { errorMsg = result.message.ifBlank { "发送失败" } }
                            }
                            // This runs after either branch, including the delivery wait. The
                            // button is enabled only when this flag is false and the countdown is
                            // 0.
                            sendingCode = false
                        }
                    },
                    modifier = Modifier.height(56.dp),
                    enabled = !sendingCode && codeCountdown == 0,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = amberDark)
                ) { Text(if (codeCountdown > 0) "${codeCountdown}s后重发" else if (sendingCode) "发送中" else "获取验证码", fontSize = 13.sp) }
            }
            Spacer(Modifier.height(16.dp))

            CaptchaSlider(captchaState, onVerified = { token -> captchaToken = token }, collapsedButtonColor = Color(0x8C2A3B4D), collapsedTextColor = Color(0xFFE6EDE6))
            Spacer(Modifier.height(16.dp))

            // This is recomputed on every recomposition. For example, username "a" (length 1) or a
            // 5-character password keeps the button disabled. Lengths count UTF-16 characters.
            val enabled = Validator.isValidEmail(email) && username.length >= 2 && password.length >= 6 && code.isNotBlank() && captchaToken.isNotEmpty() && !isLoading
            val registerGradient = Brush.horizontalGradient(listOf(Color(0xFFE9B45B), Color(0xFFD2853C)))

            GradientButton(
                text = "注 册",
                onClick = {
                    if (!Validator.isValidEmail(email)) { errorMsg = "请输入正确的邮箱"; return@GradientButton }
                    if (username.length < 2) { errorMsg = "用户名至少2个字符"; return@GradientButton }
                    if (password.length < 6) { errorMsg = "密码至少6位"; return@GradientButton }
                    if (code.isBlank()) { errorMsg = "请输入验证码"; return@GradientButton }
                    if (captchaToken.isEmpty()) { errorMsg = "请完成滑块验证"; return@GradientButton }
                    scope.launch {
                        // Any earlier error is cleared before the request, and isLoading disables
                        // the button and shows its loading state.
                        isLoading = true; errorMsg = ""
                        when (val result = authRepo.register(email, username, password, code, captchaToken)) {
                            is ApiResult.Success -> {
                                // The session token is stored through onLoginSuccess before
                                // navigating, so the next screen starts signed in.
                                authRepo.onLoginSuccess(context, result.data.token)
                                Toast.makeText(context, "注册成功，欢迎使用", Toast.LENGTH_SHORT).show()
                                onRegisterSuccess()
                            }
                            is ApiResult.Error -> { errorMsg = result.message; captchaToken = ""; refreshCaptchaFirst(captchaState) }
                        }
                        // This runs after either branch. On success it runs only after
                        // onRegisterSuccess has returned.
                        isLoading = false
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled, loading = isLoading,
                height = 52,
                corner = 12, brush = registerGradient
            )
            Spacer(Modifier.height(12.dp))

            TextButton(onClick = onBack) { Text("已有账号？去登录") }

            Spacer(Modifier.height(20.dp))
        }
    }
}
