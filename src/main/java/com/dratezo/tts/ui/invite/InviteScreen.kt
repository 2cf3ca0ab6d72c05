/*
 * Shows the invite page as a full-screen column: a page header with a title and subtitle sits
 * above the invite dashboard, which is inset from the sides.
 */
package com.dratezo.tts.ui.invite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.components.PageHeader

@Composable
fun InviteScreen() {
    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader(title = "邀请有礼", subtitle = "邀请好友，双方各得积分奖励")
        // Horizontal 16dp padding wraps only the dashboard, so the header above stays edge to
        // edge.
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            InviteDashboard()
        }
    }
}
