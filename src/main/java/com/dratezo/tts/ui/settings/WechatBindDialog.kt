/*
 * Shows a dialog that links a WeChat account to the current user by scanning a QR code. On first
 * composition it fetches an authorization URL, unless the account is already bound. The URL is
 * shown through WechatQrWebView, which passes back a code that doBind sends to the server. The
 * shared completed flag lets only one bind request run at a time. Loading, error and the URL
 * decide which content the dialog shows.
 */
package com.dratezo.tts.ui.settings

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.ui.auth.WechatQrWebView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun WechatBindDialog(
    isBound: Boolean,
    onDismiss: () -> Unit,
    onBound: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Stays null until the authorize call returns a non-blank URL, and only then is the QR branch
    // shown.
    var authUrl by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf("") }
    // Kept as a MutableState object rather than a delegated var so that doBind can read and reset
    // it from outside this function.
    val completed = remember { mutableStateOf(false) }

    // The Unit key runs this once, when the dialog enters composition. isBound is read only at
    // that moment, so a later change to it does not refetch the URL.
    LaunchedEffect(Unit) {
        if (isBound) {
            error = "当前账号已绑定微信"
            loading = false
            return@LaunchedEffect
        }
        try {
            val resp = ApiClient.retrofit.create(ApiService::class.java).wechatQrAuthorize()
            if (resp.isSuccessful) {
                val u = resp.body()?.url ?: ""
                // A successful response with an empty or blank URL is treated as the feature being
                // unavailable, and it shows the server message or a fixed fallback.
                if (u.isNotBlank()) {
                    authUrl = u
                } else {
                    error = resp.body()?.message ?: "微信绑定暂未开通"
                }
            } else {
                // For unsuccessful Retrofit responses body() is usually null, so the fixed
                // fallback text is what normally shows here.
                error = resp.body()?.message ?: "获取授权链接失败"
            }
        } catch (e: Exception) {
            error = e.message ?: "网络错误"
        }
        // Runs after the success, error and exception paths alike, so the spinner always gives way
        // to either the error or the QR view.
        loading = false
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                if (isBound) "微信已绑定" else "绑定微信",
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            when {
                // The branch order matters: error is checked before authUrl. A bind failure that
                // sets error therefore replaces the QR view with the message.
                loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = Color(0xFF7C3AED))
                    }
                }
                error.isNotEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            error,
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                authUrl != null -> {
                  Column(modifier = Modifier.fillMaxWidth()) {
                  Text(
                    "请使用微信「扫一扫」扫描下方二维码完成绑定",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.outline
                  )
                  Spacer(Modifier.height(10.dp))
                  // The lambda gives doBind a setter for this composable's error state, so
                  // failures flow back into the dialog's when.
                  WechatQrWebView(authUrl!!) { code ->
                      doBind(scope, completed, onBound, onDismiss, { error = it }, code)
                  }
                  }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface
    )
}

private fun doBind(
    scope: CoroutineScope,
    completed: MutableState<Boolean>,
    onBound: () -> Unit,
    onDismiss: () -> Unit,
    onError: (String) -> Unit,
    code: String,
) {
    // Ignore further codes while a bind request is in flight or already done.
    if (completed.value) return
    // The flag is set before the coroutine starts, so a second code arriving before the request
    // finishes returns immediately.
    completed.value = true
    scope.launch {
        try {
            val resp = ApiClient.retrofit.create(ApiService::class.java)
                .bindWechat(mapOf("code" to code))
            // Both the HTTP status and the body's success flag must hold. A 200 with success false
            // or a missing body counts as failure.
            if (resp.isSuccessful && resp.body()?.success == true) {
                onBound()
                // onBound runs before onDismiss, so the caller can update its bound state before
                // the dialog closes.
                onDismiss()
            } else {
                onError(resp.body()?.message ?: "绑定失败")
                // Clears the flag so a later code can trigger a new request.
                completed.value = false
            }
        } catch (e: Exception) {
            onError(e.message ?: "网络错误")
            completed.value = false
        }
    }
}
