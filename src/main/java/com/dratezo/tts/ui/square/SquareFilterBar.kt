/*
 * Draws a page header and, below it, a row of four chips that drive a list's filter state, which
 * the caller owns through sortBy and favOnly. The two sort chips set the sort key and turn
 * favorites-only off. The favorites chip turns favorites-only on. The last chip only triggers
 * navigation.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.rounded.LocalFireDepartment
import androidx.compose.material.icons.rounded.NewReleases
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.Radius

@Composable
fun SquareFilterBar(
    sortBy: String,
    favOnly: Boolean,
    onSortChange: (String) -> Unit,
    onFavOnlyChange: (Boolean) -> Unit,
    onNavigateToShare: () -> Unit
) {
    PageHeader(
        "",
        "探索精选共享音色，试听、收藏、一键合成",
        true,
        12.dp,
        10.dp
    )

    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Highlighted only when favOnly is false. For example, with sortBy "hot" and favOnly true,
        // only the favorites chip lights up, while sortBy keeps "hot".
        SquareFilterChip(
            Icons.Rounded.LocalFireDepartment, "热门",
            sortBy == "hot" && !favOnly
        ) {
            // Favorites-only is cleared first, then the sort is set. Both callbacks run even when
            // this chip is already selected.
            onFavOnlyChange(false); onSortChange("hot")
        }
        SquareFilterChip(
            Icons.Rounded.NewReleases, "最新",
            sortBy == "new" && !favOnly
        ) {
            onFavOnlyChange(false); onSortChange("new")
        }
        // Clicking only ever sets true and leaves sortBy unchanged. Favorites-only is turned off
        // only by picking a sort chip.
        SquareFilterChip(
            Icons.Default.Star, "已收藏",
            favOnly
        ) { onFavOnlyChange(true) }
        // Never shown as selected, and it changes no filter state.
        SquareFilterChip(Icons.Default.Share, "我的共享", false, onClick = onNavigateToShare)
    }
}

/**
 * The whole chip is clickable. The selected flag swaps the background, the icon and text colour,
 * and the font weight together.
 */
@Composable
private fun SquareFilterChip(
    icon: ImageVector, label: String,
    selected: Boolean, onClick: () -> Unit
) {
    Surface(
        onClick = onClick, shape = RoundedCornerShape(Radius.sm),
        color = if (selected) Brand.amber else Brand.nightSurface
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label also serves as the icon's content description.
            Icon(
                icon, label, Modifier.size(14.dp),
                tint = if (selected) Brand.nightDeep else Brand.cream
            )
            Text(
                label, color = if (selected) Brand.nightDeep else Brand.cream,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
            )
        }
    }
}
