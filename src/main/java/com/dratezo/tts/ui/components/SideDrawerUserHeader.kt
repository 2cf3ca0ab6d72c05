/*
 * Renders the top of a side drawer: a tappable profile row (circular avatar, name, optional VIP
 * label, chevron) above a gradient membership banner. All state comes in through parameters and
 * the composable keeps none of its own. The two callbacks are the only way it reports taps out.
 * isVip drives both the small label under the name and the banner's title and subtitle text.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent

import com.dratezo.tts.ui.community.fullAudioUrl

/**
 * onOpenProfile and onVip have no defaults. avatarUrl defaults to blank, which selects the
 * initial-letter fallback.
 */
@Composable
fun SideDrawerUserHeader(
    username: String,
    avatarUrl: String = "",
    isVip: Boolean = false,
    onOpenProfile: () -> Unit,
    onVip: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The whole row, including its padding, is one click target for onOpenProfile.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenProfile)
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像（有 avatarUrl 显示图，否则首字母）
            Surface(
                modifier = Modifier.size(46.dp).clip(CircleShape),
                color = Color(0xFF8A7A5A)
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Because the check is isNotBlank, a whitespace-only avatarUrl is treated like
                    // no avatar and never starts an image request.
                    if (avatarUrl.isNotBlank()) {
                        // The raw avatarUrl goes through fullAudioUrl before it is used as the
                        // image model.
                        SubcomposeAsyncImage(
                            model = fullAudioUrl(avatarUrl),
                            contentDescription = "头像",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        ) {
                            // During loading and after success the image content is drawn. Only
                            // the Error state falls back to the initial, so a failed download
                            // still shows a letter on the brown circle.
                            if (painter.state is AsyncImagePainter.State.Error) {
                                // This is the same initial as the no-URL branch, but at 16sp
                                // instead of 18sp. For username "alice" it shows "A". An empty
                                // username gives an empty string, leaving only the coloured
                                // circle.
                                Text(username.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.align(Alignment.Center))
                            } else {
                                SubcomposeAsyncImageContent()
                            }
                        }
                    } else {
                        Text(username.take(1).uppercase(), color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                    }
                }
            }
            Spacer(Modifier.width(14.dp))
            Column {
                // Only an empty username shows the not-logged-in label; a username made only of
                // spaces is shown as it is.
                Text(username.ifEmpty { "未登录" }, fontWeight = FontWeight.Bold, fontSize = 18.sp,
                    color = MaterialTheme.colorScheme.onBackground)
                if (isVip)
                    Text("VIP 会员", fontSize = 11.sp, fontWeight = FontWeight.Medium,
                        color = Color(0xFFB45309))
            }
            // The weighted spacer pushes the chevron to the row's right edge.
            Spacer(Modifier.weight(1f))
            Text("›", color = MaterialTheme.colorScheme.outline, fontSize = 20.sp)
        }
        Spacer(Modifier.height(14.dp))
        Box(
            modifier = Modifier.fillMaxWidth().clip(RectangleShape)
                .background(Brush.horizontalGradient(listOf(Color(0xFF4A2C2A), Color(0xFF2E1F1E))))
                .padding(16.dp)
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title suffix switches between the active-membership and activate wording
                    // based on isVip.
                    Text("会员 · ${if (isVip) "尊享中" else "开通"}", color = Color(0xFFF5E9E0),
                        fontWeight = FontWeight.Bold, fontSize = 17.sp)
                    Spacer(Modifier.weight(1f))
                    // The pill is the banner's only clickable element, so taps elsewhere in the
                    // banner do nothing. RoundedCornerShape(999.dp) is larger than the pill's
                    // height, which gives it fully rounded ends.
                    Surface(onClick = onVip, shape = RoundedCornerShape(999.dp),
                        color = Color(0xFF8B5A53)) {
                        Text("去开通 ›", color = Color(0xFF201D55), fontWeight = FontWeight.Bold,
                            fontSize = 11.sp, modifier = Modifier.padding(horizontal = 11.dp, vertical = 4.dp))
                    }
                }
                Spacer(Modifier.height(6.dp))
                // The subtitle wording also switches on isVip.
                Text(if (isVip) "尊享高清音质与批量合成特权" else "开通会员享高清音质与批量合成",
                    color = Color(0xFFD9C4BC), fontSize = 12.sp)
            }
        }
    }
}
