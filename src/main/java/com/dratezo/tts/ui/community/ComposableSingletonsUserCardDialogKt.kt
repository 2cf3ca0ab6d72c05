/*
 * Stores two fixed composable text lambdas as object fields so callers can reuse them: one padded
 * label with its own color and size, and one plain label.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsUserCardDialogKt {

    internal val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = "\u79c1\u4fe1",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
            color = Color(4282664004L),
            fontSize = 13.sp
        )
    }

    /**
     * The RowScope receiver makes this usable only as row content, and the text uses default
     * styling.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(text = "\u4e3b\u9875")
    }
}
