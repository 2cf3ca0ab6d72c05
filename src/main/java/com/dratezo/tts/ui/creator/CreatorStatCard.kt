/*
 * Shows one statistic as a centered column, with the value on top and its label underneath; the
 * caller's modifier sets size and placement.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CreatorStatCard(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The value is drawn first, larger (18sp) and bold, so the number stands out over the 11sp
        // label in the theme's outline color.
        Text(value, color = MaterialTheme.colorScheme.onBackground, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        // A 2dp gap keeps the label close beneath its value.
        Spacer(Modifier.height(2.dp))
        Text(label, color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
    }
}
