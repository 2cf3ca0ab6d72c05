/*
 * Renders the copy button's label in white 14sp text, switching from the copy wording to the
 * copied wording once the shared showCopied flag is true.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.CopyButtonLabel(showCopied: MutableState<Boolean>) {
    Text(
        text = if (showCopied.value) "已复制" else "复制 URL",
        color = Color.White,
        fontSize = 14.sp,
    )
}
