/*
 * Renders the action row under a moment card: like, comment, coin and favorite counters, plus a
 * "more" menu for repost, delete, details and report. MomentCardActionBar reads counts and flags
 * from the Moment and passes each tap to the caller's callbacks; it changes no data itself. The
 * only local state is whether the dropdown is open. Each counter is drawn by ActionItem, which
 * takes the same share of the row's width and tints itself when active.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Paid
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.Moment

/**
 * The caller owns all behaviour. Each tap becomes a callback, and onLikers receives the kind
 * string "like" or "favorite" to tell the two list views apart.
 */
@Composable
fun MomentCardActionBar(
    m: Moment,
    isSelf: Boolean,
    onLike: () -> Unit,
    onComment: () -> Unit,
    onCoin: () -> Unit,
    onFavorite: () -> Unit,
    onRepost: () -> Unit,
    onDelete: () -> Unit,
    onDetailClick: () -> Unit,
    onReport: () -> Unit,
    onLikers: (kind: String) -> Unit,
) {
    // Kept with remember, so the menu stays open across recompositions until an item is chosen or
    // the menu is dismissed.
    var menuOpen by remember { mutableStateOf(false) }
    // Each of the five children uses weight(1f), so the slots come out equal in width and the
    // arrangement has no leftover space to spread.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
        // 点赞：数量可点开点赞列表
        ActionItem(Icons.Outlined.ThumbUp, null, m.likeCount, m.liked, onCountClick = { onLikers("like") }, onClick = onLike)
        // 评论：数量不可点
        ActionItem(Icons.Outlined.ChatBubbleOutline, null, m.commentCount, false, onCountClick = null, onClick = onComment)
        // 音币：已投币时高亮
        ActionItem(Icons.Outlined.Paid, null, m.coinCount, m.coinedCount > 0, onCountClick = null, onClick = onCoin)
        // 收藏：数量可点开收藏列表
        ActionItem(Icons.Outlined.StarOutline, null, m.favoriteCount, m.favorited, onCountClick = { onLikers("favorite") }, onClick = onFavorite)
        // 更多
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(30.dp)) {
                Icon(Icons.Default.MoreHoriz, "更多", modifier = Modifier.size(16.dp), tint = Color(0xFF8B8F86))
            }
            // A tap outside the menu or the back key sets the flag back to false through
            // onDismissRequest.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // Each item closes the menu before it runs its callback, so the menu is already
                // closed even if the callback opens a dialog or navigates away.
                DropdownMenuItem(text = { Text("转发") }, onClick = { menuOpen = false; onRepost() },
                    leadingIcon = { Icon(Icons.Default.Repeat, null) })
                // Only the author sees the delete entry. For other users the menu holds three
                // items.
                if (isSelf) DropdownMenuItem(text = { Text("删除") }, onClick = { menuOpen = false; onDelete() },
                    leadingIcon = { Icon(Icons.Default.Delete, null) })
                DropdownMenuItem(text = { Text("详情") }, onClick = { menuOpen = false; onDetailClick() },
                    leadingIcon = { Icon(Icons.Default.Info, null) })
                DropdownMenuItem(text = { Text("举报") }, onClick = { menuOpen = false; onReport() },
                    leadingIcon = { Icon(Icons.Default.Flag, null) })
            }
        }
    }
}

/**
 * The RowScope receiver gives access to Modifier.weight, so this can only be called inside a Row.
 */
@Composable
private fun RowScope.ActionItem(
    icon: ImageVector,
    label: String? = null, count: Int? = null, active: Boolean = false, onCountClick: (() -> Unit)? = null, onClick: () -> Unit,
) {
    val tint = if (active) Color(0xFF7C5CF6) else Color(0xFF8B8F86)
    Row(
        modifier = Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).clickable { onClick() }.padding(vertical = 5.dp),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, modifier = Modifier.size(16.dp), tint = tint)
        // A null or zero count falls through to the label branch. No caller here passes a label,
        // so a count of 0 shows only the icon, while 3 shows "3".
        if (count != null && count > 0) {
            Spacer(Modifier.width(4.dp))
            // When onCountClick is set, the number has its own clickable area. A tap on the digits
            // goes to that handler and not to the item's onClick, while a tap on the icon still
            // runs onClick.
            Text("$count",
                modifier = if (onCountClick != null) Modifier.clickable { onCountClick() } else Modifier,
                fontSize = 12.sp, color = tint)
        } else if (label != null) {
            Spacer(Modifier.width(4.dp)); Text(label, fontSize = 12.sp, color = tint)
        }
    }
}
