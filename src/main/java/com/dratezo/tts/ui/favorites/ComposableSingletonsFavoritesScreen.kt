/*
 * Holds reusable composable lambdas for the favorites screen: the content for a synthesize button
 * and a delete icon for removing a favorite. As top-level vals, each lambda is created once and
 * shared.
 */
package com.dratezo.tts.ui.favorites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.purplePrimary

/**
 * The RowScope receiver lets this be passed as the content of a Row-based button. The icon's null
 * content description leaves the text as the accessible label, and icon and text share
 * purplePrimary.
 */
internal val synthesizeButtonContent: @Composable RowScope.() -> Unit =
    { Icon(Icons.Default.PlayArrow, null, Modifier.size(16.dp), tint = purplePrimary); Spacer(Modifier.width(4.dp)); Text("合成", color = purplePrimary, style = MaterialTheme.typography.labelMedium) }

/**
 * With no text beside it, this icon has its own content description and uses the theme's error
 * color.
 */
internal val unfavoriteIcon: @Composable () -> Unit =
    { Icon(Icons.Default.Delete, "取消收藏", Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error) }
