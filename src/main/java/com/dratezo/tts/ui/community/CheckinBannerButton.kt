/*
 * Shows a compact pill button that runs the daily check-in through AppServices.checkinRepo. Two
 * remembered flags drive it: checkedToday, set by the status query or a successful check-in, and
 * checking, set while a request runs. Together they block repeat taps and choose the label and
 * colors. On success, the new balance goes to onCheckedIn, the user cache is refreshed from
 * authRepo.getMe, and a toast shows the points gained.
 */
package com.dratezo.tts.ui.community

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/**
 * Hero 横幅用签到按钮（紧凑药丸样式）。
 * 启动时查询今日签到状态，点击后执行签到。
 */
@Composable
fun CheckinBannerButton(onCheckedIn: (newBalance: Int) -> Unit = {}) {
    val ctx = LocalContext.current
    // This scope is cancelled when the button leaves composition, which also cancels a pending
    // check-in.
    val scope = rememberCoroutineScope()
    val repo = AppServices.checkinRepo

    var checkedToday by remember { mutableStateOf(false) }
    var checking by remember { mutableStateOf(false) }

    // Runs once each time the button enters composition. A failed status query leaves checkedToday
    // false, so the button stays tappable and the server decides on tap. A late answer never undoes
    // a check-in made meanwhile.
    LaunchedEffect(Unit) {
        (repo.getStatus() as? ApiResult.Success)?.let { checkedToday = checkedToday || it.data.checkedToday }
    }

    Surface(
        onClick = {
            if (checking || checkedToday) return@Surface
            scope.launch {
                // Set before the suspending call so that later taps hit the guard until the
                // request ends.
                checking = true
                when (val r = repo.checkin()) {
                    is ApiResult.Success -> {
                        checkedToday = true
                        // Runs before the cache refresh, so the caller gets the balance from the
                        // check-in response without waiting on getMe.
                        onCheckedIn(r.data.balance)
                        // 同步本地用户信息缓存
                        runCatching {
                            (AppServices.authRepo.getMe() as? ApiResult.Success)?.data?.let { u ->
                                UserInfoCache.set(u)
                            }
                        }
                        // For example, pointsAdded 500 and bonus 100 give "+600".
                        val total = r.data.pointsAdded + r.data.bonus
                        Toast.makeText(ctx, "签到成功 +$total 积分", Toast.LENGTH_SHORT).show()
                    }
                    is ApiResult.Error -> Toast.makeText(ctx, r.message ?: "签到失败", Toast.LENGTH_SHORT).show()
                }
                // Reached after both Success and Error, so the button is released again after a
                // failure.
                checking = false
            }
        },
        shape = RoundedCornerShape(999.dp),
        color = if (checkedToday) Color.White.copy(alpha = 0.18f) else Color(0xFFFFB300)
    ) {
        Text(
            text = when {
                // Checked first, so the label stays on "签到中…" during the getMe refresh even after
                // checkedToday is already true.
                checking -> "签到中…"
                checkedToday -> "已签到"
                else -> "签到 +500"
            },
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = if (checkedToday) Color.White.copy(alpha = 0.85f) else Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
