/*
 * Shows a WebView that loads a WeChat authorization URL and watches its navigation for a URL with
 * a non-blank code query parameter. When such a URL appears, the code goes to the caller and that
 * navigation is cancelled or stopped.
 */
package com.dratezo.tts.ui.auth

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * 微信扫码授权页：加载授权链接，跳转到带 code 的回调地址时拦截，把 code 交给 [onAuthCode]。
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WechatQrWebView(authUrl: String, onAuthCode: (String) -> Unit) {
    // The client is built only once, inside factory, so it reads the callback through this state
    // to call the latest onAuthCode after recomposition.
    val onCode by rememberUpdatedState(onAuthCode)
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    // 回调地址不再加载，code 只交给调用方使用一次
                    fun intercept(url: Uri?): Boolean {
                        // For example, ...?code=abc&state=1 yields "abc". A null URL, or a missing
                        // or blank code, returns false and the page loads normally.
                        val code = url?.getQueryParameter("code")?.takeIf { it.isNotBlank() } ?: return false
                        onCode(code)
                        return true
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                        intercept(request.url)

                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        // Checks again when a page starts loading, and on a match stops that load
                        // so the callback page is not shown.
                        if (intercept(url?.let(Uri::parse))) view.stopLoading()
                    }
                }
                // factory runs only once, so a later change of authUrl does not reload the view.
                loadUrl(authUrl)
            }
        },
        modifier = Modifier.fillMaxWidth().height(320.dp),
    )
}
