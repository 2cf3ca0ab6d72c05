/*
 * Renders the sign-in screen for account-and-password login, with a switch to a phone form and a
 * WeChat dialog, and runs the login request. LoginScreen reads saved credentials and flags once
 * from private shared preferences, seeds remembered Compose state from them, and on first
 * composition may log in automatically with the saved pair. Manual login goes through the local
 * doLogin, which checks the input and the slider token, writes the remember and auto-login choices
 * back to preferences, then calls the auth repository in a coroutine. While isLoggingIn is true
 * the whole form is replaced by a loading view. Success hands the token to the repository and then
 * calls onLoginSuccess; failure shows the message and requires a new slider pass.
 */
package com.dratezo.tts.ui.auth

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.R
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.GradientButton
import com.dratezo.tts.ui.theme.purplePrimary
import com.dratezo.tts.ui.theme.textMuted
import com.dratezo.tts.ui.theme.textPrimary
import com.dratezo.tts.ui.theme.textSecondary
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit = {}
) {
    val ctx = LocalContext.current
    // The keys saved_account, saved_password, remember_pwd and auto_login link the reads below,
    // the auto-login check and the writes in doLogin.
    val prefs = ctx.getSharedPreferences("dratezo_login", Context.MODE_PRIVATE)
    val authRepo = AppServices.authRepo
    val scope = rememberCoroutineScope()
    val inputColors = authInputColors()
    // One captcha state is shared by the slider and by each refreshCaptchaFirst call after a
    // failed login.
    val captcha = rememberCaptchaState()

    // 读取保存的登录信息
    val savedAccount = prefs.getString("saved_account", "") ?: ""
    // Preferences are read again on every recomposition. Only the first read seeds the remembered
    // states below, because remember keeps its initial value.
    val savedPassword = prefs.getString("saved_password", "") ?: ""
    val savedRemember = prefs.getBoolean("remember_pwd", false)
    val savedAutoLogin = prefs.getBoolean("auto_login", false)

    // 其他状态
    var account by remember { mutableStateOf(if (savedRemember) savedAccount else "") }
    var password by remember { mutableStateOf(if (savedRemember) savedPassword else "") }
    var rememberPwd by remember { mutableStateOf(savedRemember) }
    // Restored on its own from preferences. The checkbox handlers below keep it coupled to
    // rememberPwd once the user changes either box.
    var autoLogin by remember { mutableStateOf(savedAutoLogin) }
    var passwordVisible by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf("") }
    var isLoggingIn by remember { mutableStateOf(false) }
    // An empty token means the slider has not been passed. The slider's onVerified sets it, and
    // every failed login clears it.
    var captchaToken by remember { mutableStateOf("") }
    // Only the exact value "phone" selects the phone form; any other value shows the email form.
    var authMode by remember { mutableStateOf("email") }
    var showWechat by remember { mutableStateOf(false) }

    // ===== 自动登录逻辑 =====
    LaunchedEffect(Unit) {
        if (savedAutoLogin && savedAccount.isNotBlank() && savedPassword.isNotBlank()) {
            // Set before the suspend call so the loading view replaces the form for the whole
            // request.
            isLoggingIn = true
            // Called with only the saved pair, because no slider token exists on first
            // composition.
            val result = authRepo.login(savedAccount, savedPassword)
            when (result) {
                is ApiResult.Success -> {
                    // The repository receives the token before the caller is notified. isLoggingIn
                    // stays true, so the loading view remains until the caller navigates away.
                    authRepo.onLoginSuccess(ctx, result.data.token)
                    onLoginSuccess()
                }
                is ApiResult.Error -> {
                    errorMsg = result.message
                    isLoggingIn = false
                    captchaToken = ""
                    // The user returns to the form with the error shown, and must slide again
                    // because the token was cleared.
                    refreshCaptchaFirst(captcha)
                }
            }
        }
    }

    // ===== 登录中显示加载界面 =====
    if (isLoggingIn) {
        // This early return skips everything below, including doLogin, the form and the WeChat
        // dialog.
        Box(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    "DRATEZO",
                    fontSize = 36.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(24.dp))
                Text(
                    "正在登录...",
                    color = textMuted,
                    fontSize = 14.sp,
                )
            }
        }
        return
    }

    // 发送登录请求
    fun doLogin() {
        // The account is trimmed before it is checked, sent and saved, so " bob " becomes "bob".
        // The password is used exactly as typed.
        val acc = account.trim()
        val pwd = password
        if (acc.isBlank() || pwd.isBlank()) {
            errorMsg = "请输入账号和密码"
            return
        }
        // canLogin already disables the button in these cases; these checks repeat the same rules
        // inside the action.
        if (captchaToken.isEmpty()) {
            errorMsg = "请完成滑块验证"
            return
        }
        // 保存登录信息
        prefs.edit().apply {
            putBoolean("remember_pwd", rememberPwd)
            putBoolean("auto_login", autoLogin)
            if (rememberPwd) {
                putString("saved_account", acc)
                putString("saved_password", pwd)
            } else {
                // With remember off, the saved pair is removed, so the next auto-login check fails
                // its blank test.
                remove("saved_account")
                remove("saved_password")
            }
            apply()
        }
        isLoggingIn = true
        errorMsg = ""
        // The coroutine belongs to the composition's scope, so leaving the screen cancels the
        // request.
        scope.launch {
            val result = authRepo.login(acc, pwd, captchaToken)
            when (result) {
                is ApiResult.Success -> {
                    // If the repository's onLoginSuccess throws, the form comes back with the
                    // exception message or a fallback. The caller's onLoginSuccess is then
                    // skipped.
                    try {
                        authRepo.onLoginSuccess(ctx, result.data.token)
                    } catch (e: Exception) {
                        isLoggingIn = false
                        errorMsg = e.message ?: "登录失败"
                        return@launch
                    }
                    onLoginSuccess()
                }
                is ApiResult.Error -> {
                    // Same recovery as a failed auto-login: show the message, clear the token and
                    // refresh the captcha.
                    errorMsg = result.message
                    isLoggingIn = false
                    captchaToken = ""
                    refreshCaptchaFirst(captcha)
                }
            }
        }
    }

    // Layers are drawn in order: the cropped background image, a full-size tinted box over it,
    // then the scrolling content column.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.login_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x7A0D1B2A))
        )
        // systemBarsPadding comes before verticalScroll, so the scrolling area stays clear of the
        // system bars. The 24dp padding is applied inside the scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(60.dp))
            Text(
                "DRATEZO",
                fontSize = 36.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                letterSpacing = 4.sp
            )
            Text(
                "AI 语音创作平台",
                color = textPrimary.copy(alpha = 0.85f),
                fontSize = 14.sp
            )
            Spacer(Modifier.height(32.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // The chips only change authMode. The email fields keep their values across
                // switches because their state is remembered in LoginScreen.
                AuthModeChip(
                    label = "邮箱登录",
                    selected = authMode == "email",
                    onClick = { authMode = "email" },
                )
                Spacer(Modifier.width(14.dp))
                AuthModeChip(
                    label = "手机号登录",
                    selected = authMode == "phone",
                    onClick = { authMode = "phone" },
                )
            }

            Spacer(Modifier.height(20.dp))

            if (authMode == "phone") {
                // The phone form receives the caller's callback directly, so its success does not
                // touch this screen's preferences or loading state.
                PhoneAuthForm(onSuccess = onLoginSuccess)
            } else {
                // The error card appears only in email mode, although errorMsg keeps its value
                // while the phone form is shown.
                if (errorMsg.isNotEmpty()) {
                    AuthErrorCard(errorMsg)
                    Spacer(Modifier.height(16.dp))
                }

                OutlinedTextField(
                    value = account,
                    onValueChange = { account = it; errorMsg = "" },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("账号") },
                    leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = inputColors,
                )
                Spacer(Modifier.height(12.dp))

                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; errorMsg = "" },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("密码") },
                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            Icon(
                                imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                contentDescription = null,
                            )
                        }
                    },
                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = inputColors,
                )
                Spacer(Modifier.height(8.dp))

                // 记住密码 & 自动登录（左对齐）
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Unchecking remember also clears autoLogin.
                        Checkbox(
                            checked = rememberPwd,
                            onCheckedChange = {
                                rememberPwd = it
                                if (!it) autoLogin = false
                            },
                            colors = CheckboxDefaults.colors(checkedColor = purplePrimary),
                        )
                        Text("记住密码", color = textSecondary, fontSize = 13.sp)
                    }
                    Spacer(Modifier.width(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Checking autoLogin forces remember on. Together with the handler above,
                        // autoLogin true always means rememberPwd true, so doLogin saves the
                        // credentials that auto-login needs.
                        Checkbox(
                            checked = autoLogin,
                            onCheckedChange = {
                                autoLogin = it
                                if (it) rememberPwd = true
                            },
                            colors = CheckboxDefaults.colors(checkedColor = purplePrimary),
                        )
                        Text("自动登录", color = textSecondary, fontSize = 13.sp)
                    }
                    // The weighted spacer pushes the forgot-password button to the right edge.
                    Spacer(Modifier.weight(1f))
                    TextButton(
                        onClick = onNavigateToForgotPassword,
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
                    ) {
                        Text("忘记密码？", color = textSecondary, fontSize = 13.sp)
                    }
                }
                Spacer(Modifier.height(12.dp))

                // The slider passes a token through onVerified, and that token enables the login
                // button.
                CaptchaSlider(
                    state = captcha,
                    onVerified = { captchaToken = it },
                    collapsedButtonColor = Color(0x8C2A3B4D),
                    collapsedTextColor = Color(0xFFE6EDE6),
                )

                Spacer(Modifier.height(12.dp))
                // All three parts are required. For example, account "a", password "x" and token
                // "" gives false, so the button stays disabled.
                val canLogin = account.isNotBlank() && password.isNotBlank() && captchaToken.isNotEmpty()
                GradientButton(
                    text = "登 录",
                    onClick = { doLogin() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canLogin,
                    height = 50,
                    corner = 12,
                    brush = Brush.horizontalGradient(listOf(Color(0xFFE9B45B), Color(0xFFD2853C))),
                )
                Spacer(Modifier.height(8.dp))

                TextButton(
                    onClick = onNavigateToRegister,
                ) {
                    Row {
                        Text("还没有账号？", color = textSecondary, fontSize = 13.sp)
                        Text("注册", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.height(40.dp))
            }

            // The divider and WeChat button sit outside the mode branch, so both modes show them.
            HorizontalDivider(color = Color(0x40FFFFFF))
            Spacer(Modifier.height(12.dp))
            OutlinedButton(
                onClick = { showWechat = true },
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                border = BorderStroke(1.dp, Color(0x55FFFFFF)),
            ) {
                Text("微信登录")
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    // Composed after the main Box so the dialog draws above it. Dismissing resets the flag, and
    // success goes straight to the caller.
    if (showWechat) {
        WechatLoginDialog(
            onDismiss = { showWechat = false },
            onLoginSuccess = onLoginSuccess,
        )
    }
}

/**
 * Pill-shaped clickable label. The selected flag switches both the background colour and the text
 * colour between the active and muted styles.
 */
@Composable
private fun AuthModeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (selected) Color(0x99D89A4C) else Color(0x4D586E82),
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            color = if (selected) textPrimary else textMuted,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
