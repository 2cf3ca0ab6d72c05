/*
 * Supplies a composable that shows ttsUrl in small body type with 12 dp padding, using the theme's
 * onSurface color so the text stays readable on surface-colored containers.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal fun TtsUrlText(
    ttsUrl: String,
): @Composable () -> Unit = {
    Text(
        text = ttsUrl,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.padding(12.dp),
    )
}
