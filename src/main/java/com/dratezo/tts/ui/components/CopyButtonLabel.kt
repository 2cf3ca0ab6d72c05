package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlin.Unit
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Button label driven by showCopied. Reading .value here recomposes the text when CopyUrlAction
 * sets it.
 */
internal class CopyButtonLabel(
    private val showCopied: MutableState<Boolean>,
) : Lambda<Unit>(3),
    Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(
        rowScope: RowScope,
        composer: Composer?,
        changed: Int,
    ) {
        // White is fixed rather than taken from the theme.
        Text(
            text = if (showCopied.value) "✅ 已复制" else "📋 一键复制 URL",
            style = MaterialTheme.typography.labelMedium,
            color = Color.White,
        )
    }
}
