/*
 * Layers a full-screen night backdrop under page content and gives that content a fixed dark
 * Material color scheme built from Brand colors. SnowNightPage combines the two with the backdrop
 * outside the theme, so the backdrop's colors come straight from Brand and only the content sees
 * the scheme.
 */
package com.dratezo.tts.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.dratezo.tts.R

/**
 * 夜空背景：背景图 + 半透明夜色遮罩
 */
@Composable
fun SnowNightBackdrop(content: @Composable () -> Unit) {
    // Box stacks its children in order, so the image sits at the bottom, the tint above it and the
    // content on top.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.drawable.home_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // A 60% opaque Brand.night layer darkens the cropped image so light text stays readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(Brand.night.copy(alpha = 0.60f))
        )
        content()
    }
}

@Composable
fun SnowNightTheme(content: @Composable () -> Unit) {
    // The scheme is always dark here, and primaryContainer is only a 20% Brand.night tint.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Brand.amber,
            onPrimary = Brand.nightDeep,
            primaryContainer = Brand.night.copy(alpha = 0.20f),
            background = Brand.night,
            onBackground = Brand.cream,
            surface = Brand.nightCard,
            onSurface = Brand.cream,
            surfaceVariant = Brand.nightSurface,
            onSurfaceVariant = Brand.fog,
            error = Brand.danger,
            outline = Color(0xFF8FA0B0),
        ),
        content = content
    )
}

/**
 * 便捷包装 — 夜空背景 + 主题
 */
@Composable
fun SnowNightPage(content: @Composable () -> Unit) {
    SnowNightBackdrop { SnowNightTheme { content() } }
}
