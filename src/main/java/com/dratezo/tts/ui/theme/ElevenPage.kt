/*
 * Applies the Eleven palette as a dark Material colour scheme and paints a full-screen Eleven
 * background behind the given content. ElevenHeader draws a title and a muted subtitle, padded
 * with Spacing values.
 */
package com.dratezo.tts.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Page « Eleven » : fond sombre + thème Eleven */
@Composable
fun ElevenPage(content: @Composable () -> Unit) {
    // Components inside read the Eleven colours through MaterialTheme. For example, a Button's
    // fill comes from primary, which is Eleven.CtaBg.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Eleven.CtaBg,
            onPrimary = Eleven.CtaFg,
            background = Eleven.Bg,
            onBackground = Eleven.Text,
            surface = Eleven.Panel,
            onSurface = Eleven.Text,
            surfaceVariant = Eleven.PanelHi,
            onSurfaceVariant = Eleven.Muted,
            outline = Eleven.Border,
        )
    ) {
        // The Box paints the background itself, so content that draws no background of its own
        // still sits on Eleven.Bg.
        Box(Modifier.fillMaxSize().background(Eleven.Bg)) { content() }
    }
}

/** En-tête de page : titre + sous-titre */
@Composable
fun ElevenHeader(title: String, subtitle: String) {
    Column(Modifier.fillMaxWidth().padding(horizontal = Spacing.lg, vertical = Spacing.md)) {
        Text(title, color = Eleven.Text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = Eleven.Muted, fontSize = 13.sp)
    }
}
