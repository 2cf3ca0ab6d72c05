/*
 * Fixed spacing scale from 4 to 32 dp for padding and gaps.
 */
package com.dratezo.tts.ui.theme

import androidx.compose.ui.unit.dp

object Spacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
}
