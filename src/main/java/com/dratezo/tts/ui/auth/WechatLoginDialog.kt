/*
 * Shows a dialog for WeChat QR-code login: on entering composition it asks the auth repository for
 * an authorization URL, then renders a spinner, an error message or the QR web view depending on
 * state. When the web view reports an authorization code, a coroutine exchanges it for a token and
 * passes that token to the repository's login-success handler before invoking the caller's
 * onLoginSuccess. Loading, error, URL and a completed flag are Compose state shared by the fetch
 * effect, the render branches and the exchange coroutine.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/**
 * 微信扫码登录弹窗
 *
 * 通过 AppServices.authRepo 调 wechatQrAuthorize() 获取二维码链接，
 * 展示在 WebView 中供用户用微信扫码。
 *
 * 获取失败或扫码登录未开通时会显示错误提示，
 * 用户可返回使用手机号/邮箱登录。
 */
@Composable
fun WechatLoginDialog(
    onDismiss: () -> Unit,
    onLoginSuccess: () -> Unit,
) {
    val context = LocalContext.current
    // Scope is tied to this composable, so a running code exchange is cancelled if the dialog
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Stays null until the fetch returns a non-blank URL; only then can the QR branch render.
    var authUrl by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(true) }
    // An empty string means no error; any non-empty value takes priority over the QR view.
    var error by remember { mutableStateOf("") }
    // Blocks a second code exchange while one is in flight; it is reset to false on every failure
    // path.
    var completed by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once each time the dialog enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        when (val result = AppServices.authRepo.wechatQrAuthorize()) {
            is ApiResult.Success -> {
                val url = result.data
                // A successful call with a blank URL is treated as the feature not being enabled,
                // not as a failure.
                if (url.isNotBlank()) {
                    authUrl = url
                } else {
                    error = "扫码登录暂未开通，请使用手机号或邮箱登录"
                }
            }
            is ApiResult.Error -> error = result.message
        }
        // Cleared after both outcomes, so the spinner always gives way to the error or QR branch.
        loading = false
    }

    val surface = MaterialTheme.colorScheme.surface
    val shape = RoundedCornerShape(16.dp)
    // Both the close button and an outside tap call onDismiss; the dialog keeps no dismissal state
    // of its own.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("关闭") }
        },
        title = {
            Text("微信扫码登录", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            when {
                // Branch order matters: loading, then error, then URL. A failure during the code
                // exchange sets error, which replaces the QR view with the error column.
                loading -> {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(200.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = Color(0xFF7C3AED))
                    }
                }
                error.isNotEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            error,
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            "请返回使用手机号或邮箱登录",
                            color = MaterialTheme.colorScheme.outline,
                            fontSize = 11.sp,
                        )
                    }
                }
                authUrl != null -> {
                    Text(
                        "请使用微信「扫一扫」扫描下方二维码",
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 12.sp,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // The web view may report codes more than once; the completed check below
                    // drops any that arrive during an attempt.
                    WechatQrWebView(
                        authUrl = authUrl!!,
                        onAuthCode = { code ->
                            // Only one login attempt at a time; reset on failure to allow retry
                            if (completed) return@WechatQrWebView
                            completed = true
                            scope.launch {
                                when (val result = AppServices.authRepo.wechatQrCallback(code)) {
                                    is ApiResult.Success -> {
                                        // Exceptions from the repository's success handler are
                                        // caught here and shown as the error.
                                        try {
                                            AppServices.authRepo.onLoginSuccess(context, result.data.token)
                                        } catch (e: Exception) {
                                            // Uses a fixed message when the exception carries
                                            // none.
                                            error = e.message ?: "登录失败"
                                            completed = false
                                            // Returning skips the caller's onLoginSuccess, so it
                                            // fires only after the token was handled without
                                            // throwing.
                                            return@launch
                                        }
                                        onLoginSuccess()
                                    }
                                    is ApiResult.Error -> {
                                        error = result.message
                                        // Clearing the flag after a failed exchange lets a later
                                        // code start a new attempt.
                                        completed = false
                                    }
                                }
                            }
                        },
                    )
                }
            }
        },
        shape = shape,
        containerColor = surface,
    )
}
