/*
 * Pairs a titled group of menu entries with a card composable that renders it. The title sits
 * above a rounded surface. Each ProfileMenuEntry becomes one full-width clickable row of icon,
 * label and chevron, in list order. An empty entries list still draws the title and an empty card.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 我的页菜单分组：标题 + 若干入口。 */
data class ProfileMenuSection(val title: String, val entries: List<ProfileMenuEntry>)

@Composable
fun ProfileMenuSectionCard(section: ProfileMenuSection) {
    Column(Modifier.fillMaxWidth()) {
        Text(section.title, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(6.dp))
        Surface(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.surfaceVariant) {
            Column {
                // clickable comes before padding, so taps anywhere in the padded row count, not
                // only on its content.
                section.entries.forEach { e ->
                    Row(
                        Modifier.fillMaxWidth().clickable(onClick = e.onClick).padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon has no content description because the label next to it carries
                        // the meaning.
                        Icon(e.icon, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the label all the remaining width, which pushes the
                        // chevron to the right edge.
                        Text(e.label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground)
                        Text("›", color = MaterialTheme.colorScheme.outline)
                    }
                }
            }
        }
    }
}
