/*
 * Renders the VIP comparison table followed by a 16dp full-width spacer, so that whatever comes
 * next starts after a fixed gap.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun VipCompareSection() {
    VipComparisonTable()
    Spacer(Modifier.fillMaxWidth().height(16.dp))
}
