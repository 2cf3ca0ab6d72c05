/*
 * Renders one shop item as a card: an icon tile with an optional badge, then the name, a
 * description of up to two lines, the price in points and a buy button. The caller passes in the
 * user's points and whether a purchase is running, and gets taps through onBuy. The card keeps no
 * state of its own, so every change in affordability or buying state comes from the caller
 * re-rendering it.
 */
package com.dratezo.tts.ui.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.ShopItem
import com.dratezo.tts.ui.theme.amberGold

@Composable
fun ShopItemCard(item: ShopItem, points: Int, buying: Boolean, onBuy: () -> Unit) {
    // A balance equal to the price is enough: with 100 points and a price of 100, canAfford is
    // true.
    val canAfford = points >= item.price
    // The accent turns grey for disabled items and violet otherwise; it tints the icon tile and
    // fills the button of items that are not disabled.
    val accent = Color(if (item.disabled) 0xFF94A3B8 else 0xFF7C3AED)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // 图标 + 徽章
            Row(verticalAlignment = Alignment.CenterVertically) {
                Surface(modifier = Modifier.size(40.dp), color = accent.copy(alpha = 0.1f), shape = RoundedCornerShape(10.dp)) {
                    Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                        Text(shopIcon(item.icon), fontSize = 19.sp)
                    }
                }
                // The weighted spacer takes the free width, so the badge sits at the far right of
                // the row.
                Spacer(modifier = Modifier.weight(1f))
                item.badge?.let { badge ->
                    Surface(color = Color(0xFFFEF3C7), shape = RoundedCornerShape(6.dp)) {
                        // Only "hot" and "once" have their own labels; any other badge value shows
                        // "新品", and a null badge shows nothing.
                        val txt = when (badge) { "hot" -> "热门"; "once" -> "仅一次"; else -> "新品" }
                        Text(txt, color = Color(0xFFB45309), fontSize = 10.sp, fontWeight = FontWeight.SemiBold, softWrap = false,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Text(item.name, color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(3.dp))
            Text(item.desc, color = MaterialTheme.colorScheme.outline, fontSize = 12.sp,
                maxLines = 2)
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${item.price}", color = amberGold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(" 积分", color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
                Spacer(modifier = Modifier.weight(1f))
                // The button works only when all three checks pass, so it stays inactive while a
                // purchase is running and a second tap cannot start another.
                val enabled = !item.disabled && canAfford && !buying
                Button(
                    onClick = onBuy,
                    enabled = enabled,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (item.disabled) Color(0xFFCBD5E1) else accent,
                    ),
                ) {
                    // While buying, a small spinner comes before the label; the label itself is
                    // still chosen by the lines below.
                    if (buying) { CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(14.dp)); Spacer(Modifier.width(6.dp)) }
                    // The disabled state wins over affordability, so a disabled item the user
                    // cannot afford shows disabledText, or "已满" when that is null, and never "不足".
                    if (item.disabled) Text(item.disabledText ?: "已满", fontSize = 13.sp, maxLines = 1, softWrap = false)
                    else if (!canAfford) Text("不足", fontSize = 13.sp, maxLines = 1, softWrap = false)
                    else Text("兑换", fontSize = 13.sp, maxLines = 1, softWrap = false)
                }
            }
        }
    }
}

/**
 * Maps the item's icon key to an emoji; any unknown key gets the gift emoji.
 */
fun shopIcon(icon: String): String = when (icon) { "pin" -> "📌"; "star" -> "⭐"; "mic" -> "🎤"; else -> "🎁" }
