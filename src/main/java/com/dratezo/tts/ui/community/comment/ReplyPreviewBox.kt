/*
 * Renders a compact gray preview of one reply beneath a comment, showing its author and text, its
 * like count, and a line with the total reply count. Only that last line responds to taps, calling
 * onOpenDetail.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.MomentComment

/**
 * total is displayed exactly as passed in and is not derived from reply.
 */
@Composable
fun ReplyPreviewBox(reply: MomentComment, total: Int, onOpenDetail: () -> Unit, onOpenUser: (Int) -> Unit) {
  // The first padding sits before clip and background, so the 32dp indent falls outside the gray
  // box; the second padding insets the content inside it.
  Column(
    Modifier
      .fillMaxWidth()
      .padding(start = 32.dp, top = 6.dp, end = 0.dp)
      .clip(RoundedCornerShape(8.dp))
      .background(Color(0xFFF2F3F5))
      .padding(horizontal = 12.dp, vertical = 9.dp),
  ) {
    // A null author shows a fixed fallback label and null content shows as empty, so "null" never
    // appears; text is cut at two lines.
    Text(
      text = "${reply.authorName ?: "匿名"}: ${reply.content.orEmpty()}",
      fontSize = 13.sp,
      lineHeight = 18.sp,
      maxLines = 2,
      color = Color(0xFF5A5A5A),
    )
    Row(Modifier.padding(top = 3.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(Icons.Outlined.ThumbUp, null, Modifier.size(12.dp), tint = Color(0xFF8A8A8A))
      Spacer(Modifier.width(4.dp))
      Text("${reply.likeCount}", fontSize = 11.sp, color = Color(0xFF8A8A8A))
    }
    // clickable comes before padding, so the 3dp top gap is also part of the tap area.
    Text(
      text = "共${total}条回复 >",
      modifier = Modifier
        .clickable { onOpenDetail() }
        .padding(top = 3.dp),
      fontSize = 12.sp,
      color = Color(0xFF7C5CF6),
      fontWeight = FontWeight.Medium,
    )
  }
}
