/*
 * Keeps nine parameterless composable lambdas, each built once when the object is initialized and
 * then shared by every caller. Eight of them only forward fixed arguments to IconAction or
 * ActionPill: an icon, a label and a click handler, plus an accent for the pills. The last draws a
 * Material flag icon directly. Since nothing is passed in, changing any label, icon or color means
 * editing it here, and the change reaches every place that uses that lambda.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.ShowChart
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsMomentCardActions {
    internal val commentAction: @Composable () -> Unit = {
        IconAction(
            icon = Icons.Outlined.ChatBubbleOutline,
            label = "评论",
            onClick = {},
        )
    }
    /**
     * clonePill and repeatPill take the Mint accent, while humanVoicePill alone uses MutedGray.
     */
    internal val clonePill: @Composable () -> Unit = {
        ActionPill(
            icon = Icons.Rounded.Mic,
            label = "复刻",
            onClick = {},
            accent = Mint,
        )
    }
    internal val humanVoicePill: @Composable () -> Unit = {
        ActionPill(
            icon = Icons.Rounded.RecordVoiceOver,
            label = "人说",
            onClick = {},
            accent = MutedGray,
        )
    }
    internal val favoriteAction: @Composable () -> Unit = {
        IconAction(
            icon = Icons.Outlined.StarBorder,
            label = "收藏",
            onClick = {},
        )
    }
    internal val popularityAction: @Composable () -> Unit = {
        IconAction(
            icon = Icons.Outlined.BarChart,
            label = "热度",
            onClick = {},
        )
    }
    internal val trendAction: @Composable () -> Unit = {
        IconAction(
            icon = Icons.Outlined.ShowChart,
            label = "走势",
            onClick = {},
        )
    }
    internal val repeatPill: @Composable () -> Unit = {
        ActionPill(
            icon = Icons.Rounded.Repeat,
            label = "",
            onClick = {},
            accent = Mint,
        )
    }
    /**
     * Only this action passes iconVariant, here a filled circle, alongside its outlined icon.
     */
    internal val moreAction: @Composable () -> Unit = {
        IconAction(
            icon = Icons.Outlined.MoreHoriz,
            label = "更多",
            onClick = {},
            iconVariant = Icons.Filled.Circle,
        )
    }
    /**
     * Unlike the others it calls Icon itself with a null content description, so accessibility
     * services treat it as decorative. Its 16 dp size and tint are fixed here.
     */
    internal val flagIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Flag,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF8B8F86),
        )
    }
}
