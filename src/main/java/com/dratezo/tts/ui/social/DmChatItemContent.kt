/*
 * Draws one direct-message row for a lazy list. The index picks a message from items, and
 * comparing its sender with myId decides the side, bubble colour, shadow and text colour.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.DmMessage

/**
 * Implements the composable item function type, so an instance can be passed where a
 * (LazyItemScope, Int) item-content lambda is expected.
 */
private class DmChatItemContent(
    private val items: List<DmMessage>,
    private val myId: Int,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items; an index outside it makes the list lookup throw.
        val message = items[index]
        // 自己发送的消息靠右,对方的靠左
        val mine = message.senderId == myId
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Surface(
                modifier = Modifier.widthIn(max = 260.dp),
                shape = RoundedCornerShape(16.dp),
                color = if (mine) Color(0xFF6A5ACD) else Color.White,
                shadowElevation = if (mine) 0.dp else 1.dp,
            ) {
                Text(
                    message.content,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    color = if (mine) Color.White else Color(0xFF333333),
                    fontSize = 14.sp,
                )
            }
        }
        // Placed after the Row, so every message, the last included, is followed by 8dp of space.
        Spacer(Modifier.height(8.dp))
    }
}
