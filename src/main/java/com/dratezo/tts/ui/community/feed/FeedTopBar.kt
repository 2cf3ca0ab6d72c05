/*
 * Draws the community feed's top tab strip. A caller-owned tab key highlights one of four centred
 * labels, and a tap reports the chosen key back through onSelectTab without holding any state
 * here.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The tab is matched by exact string against "recommend", "moments", "follow" and "board". Any
 * other value, including an empty one, leaves every tab unhighlighted.
 */
@Composable fun FeedTopBar(tab: String, onSelectTab: (String) -> Unit) {
    // This spacer and the row are emitted straight into the caller's layout, so they stack
    // vertically only inside a column-like parent.
    Spacer(Modifier.height(44.dp))
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // The label shown and the key sent back differ, so only the key must match what the caller
        // stores.
        FeedTab("推荐", tab == "recommend") { onSelectTab("recommend") }
        FeedTab("动态", tab == "moments") { onSelectTab("moments") }
        FeedTab("关注", tab == "follow") { onSelectTab("follow") }
        FeedTab("贴吧", tab == "board") { onSelectTab("board") }
    }
}

@Composable private fun FeedTab(label: String, on: Boolean, click: () -> Unit) {
    // Because clickable comes before padding, the padded area is also tappable.
    Column(Modifier.clickable { click() }.padding(horizontal = 24.dp, vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Color(if (on) 0xFF6B5F4A else 0xFFA49B87), fontSize = 14.sp, fontWeight = if (on) FontWeight.Bold else FontWeight.Normal)
        // The gap and the indicator are laid out for every tab, so selected and unselected tabs
        // keep the same height.
        Spacer(Modifier.height(5.dp))
        // Underline indicator, visible only for the selected tab
        Box(Modifier.width(14.dp).height(2.dp).clip(RoundedCornerShape(3.dp)).background(if (on) Color(0x406B6152) else Color.Transparent))
    }
}
