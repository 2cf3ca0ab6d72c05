/*
 * Draws the home screen header as a full-width column: a right-aligned capsule with the points
 * balance, a 44dp gap, then a serif greeting and a fixed prompt line. Each of the two inputs picks
 * between personal text and a fallback, with an empty name or non-positive points giving generic
 * wording.
 */
package com.dratezo.tts.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.purplePrimary

/**
 * Both parameters have defaults, so calling HomeBanner() with no arguments renders the dash
 * placeholder and the generic welcome greeting.
 */
@Composable
fun HomeBanner(username: String = "", points: Int = 0) {
    // The 20dp horizontal padding applies to every child, so the capsule and both text lines share
    // the same side margins.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 积分余额（右上角）
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Surface(
                shape = RoundedCornerShape(50.dp),  // 圆形胶囊样式
                color = purplePrimary
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A 9dp white dot, clipped to a circle, sits 6dp left of the balance text.
                    Box(
                        modifier = Modifier
                            .size(9.dp)
                            .clip(CircleShape)
                            .background(Color.White)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // Positive counts get grouping from %,d, e.g. 12345 becomes "12,345 积分" under
                    // a comma-grouping locale; zero or negative counts show the dash instead of a
                    // number.
                    val pointsText = if (points > 0) {
                        "%,d 积分".format(points)
                    } else {
                        "— 积分"
                    }
                    // One line with Clip means a very large balance is cut off at the capsule edge
                    // rather than wrapping or ending in an ellipsis.
                    Text(
                        text = pointsText,
                        color = Color(0xFFEDEBE2),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Clip,
                        maxLines = 1
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(44.dp))

        // 根据用户名显示欢迎语
        val greeting = if (username.isNotEmpty()) {
            "你好，$username"
        } else {
            "你好，欢迎来到 DRATEZO"
        }

        // The greeting test is isNotEmpty, so a username made only of spaces still produces the
        // personal form.
        Text(
            text = greeting,
            color = Color(0xFFEDEBE2),
            fontSize = 28.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Serif,
            letterSpacing = 0.5.sp,
            lineHeight = 38.sp
        )

        Spacer(modifier = Modifier.height(6.dp))

        // This prompt is constant and does not depend on either parameter.
        Text(
            text = "今天想配哪段声音？",
            color = Color(0xFFC8D2C8),
            fontSize = 16.sp
        )
    }
}
