/*
 * Shows a full-screen, cropped splash image with a skip button in the top-end corner. It calls
 * onDismiss when skip is tapped and again after a 3000 ms delay, and the caller decides what
 * dismissing means.
 */
package com.dratezo.tts.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dratezo.tts.R
import kotlinx.coroutines.delay

/** 启动页：全屏启动图，右上角“跳过”，3 秒后自动关闭 */
@Composable
fun SplashScreen(onDismiss: () -> Unit) {
    // The effect is keyed on Unit, so recomposition does not restart the timer, and leaving
    // composition cancels the pending delay.
    LaunchedEffect(Unit) {
        delay(3000)
        onDismiss()
    }
    Box(Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.drawable.dratezo_splash),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        TextButton(
            onClick = onDismiss,
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp),
        ) { SkipButtonLabel() }
    }
}
