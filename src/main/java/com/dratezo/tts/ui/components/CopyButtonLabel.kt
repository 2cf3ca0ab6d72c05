/*
 * Builds the copy button's row content: one white label whose text follows showCopied, so the
 * label changes to its copied wording as soon as that flag becomes true.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlin.Unit
import kotlin.jvm.functions.Function3

internal fun CopyButtonLabel(
    showCopied: MutableState<Boolean>,
): @Composable RowScope.() -> Unit = {
    Text(
        text = if (showCopied.value) "✅ 已复制" else "📋 一键复制 URL",
        style = MaterialTheme.typography.labelMedium,
        color = Color.White,
    )
}
