/*
 * Shows a ticket conversation as one lazy vertical list: the ticket's own content comes first as a
 * user bubble, then each reply in list order, with every timestamp shortened by ticketTime.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.FeedbackReply
import com.dratezo.tts.data.model.FeedbackTicket

/** 把 "2026-04-18T10:11:57.622857Z" 解析为 "04-18 10:11"（轻量；只取日期+时分） */
fun ticketTime(raw: String): String {
    // ISO-8601 样式：截取 "MM-DD HH:mm"
    val s = raw.trim()
    // 常见：2026-04-18T10:11:57... 或 2026-04-18 10:11:57
    return if (s.length >= 16) {
        // substring(5, 16) drops the year and its dash and ends after the minutes; an input under
        // 16 characters, such as the bare date "2026-04-18", returns its first 10 characters.
        s.substring(5, 16).replace("T", " ")
    } else s.take(10)
}

@Composable
fun TicketThread(ticket: FeedbackTicket, replies: List<FeedbackReply>, modifier: Modifier = Modifier) {
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // 原始 ticket：视作用户提交
        item {
            TicketBubble(
                isUser = true,
                message = ticket.content,
                time = ticketTime(ticket.createdAt),
            )
        }
        // Reply ids serve as item keys and must be unique, or LazyColumn throws; any reply whose
        // isAdmin is false is drawn on the user side.
        items(replies, key = { it.id }) { r ->
            TicketBubble(
                isUser = !r.isAdmin,
                message = r.message,
                time = ticketTime(r.createdAt),
            )
        }
    }
}
