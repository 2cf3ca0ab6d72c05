/*
 * Shows a dialog that loads the user's check-in status once, draws a Monday-first calendar of the
 * current month with signed and current days highlighted, and lets the user check in for today.
 * The loaded status sits in remembered state, and the calendar is rebuilt from it on every
 * recomposition. A check-in runs in the composition's coroutine scope, reports the new balance
 * through onCheckedIn, refreshes the cached user info, and then marks today as checked locally
 * without reloading the status. The checking flag blocks repeat submissions and drives the button
 * label.
 */
package com.dratezo.tts.ui.checkin

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CheckinStatus
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.ErrorRed
import com.dratezo.tts.ui.theme.PrimaryBlue
import com.dratezo.tts.ui.theme.SuccessGreen
import com.dratezo.tts.ui.theme.TextDark
import com.dratezo.tts.ui.theme.TextGray
import com.dratezo.tts.ui.theme.TextLight
import java.util.Calendar
import kotlinx.coroutines.launch

/** 签到弹窗：每日签到 + 当月签到日历。 */
@Composable
fun CheckinDialog(onDismiss: () -> Unit, onCheckedIn: (Int) -> Unit) {
    val ctx = LocalContext.current
    val repository = AppServices.checkinRepo
    val scope = rememberCoroutineScope()
    // Stays null until the status load succeeds; while it is null, no day is marked as signed and
    // the button stays enabled.
    var status by remember { mutableStateOf<CheckinStatus?>(null) }
    var checking by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf("") }

    // The Unit key runs this load once each time the dialog enters composition; on failure, status
    // stays null and only the error text is shown.
    LaunchedEffect(Unit) {
        when (val r = repository.getStatus()) {
            is ApiResult.Success -> status = r.data
            is ApiResult.Error -> errorMsg = r.message
        }
    }

    // 当月日历
    val now = Calendar.getInstance()
    val year = now.get(Calendar.YEAR)
    val month = now.get(Calendar.MONTH)
    val today = now.get(Calendar.DAY_OF_MONTH)
    val daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH)
    // Keeps only dates that start with the year and the unpadded 1-based month (March gives the
    // prefix "…-3"), then parses the text after the last hyphen as the day number; entries that
    // don't parse are dropped.
    val signedDays = status?.checkinDates?.filter { it.startsWith("$year-${month + 1}") }
        ?.mapNotNull { it.substringAfterLast('-').toIntOrNull() }?.toSet() ?: emptySet()
    val firstDay = Calendar.getInstance()
        .apply { set(Calendar.YEAR, year); set(Calendar.MONTH, month); set(Calendar.DAY_OF_MONTH, 1) }
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so adding 5 mod 7 maps Monday (2) to 0 and
    // Sunday (1) to 6, matching the header order.
    val firstDow = (firstDay.get(Calendar.DAY_OF_WEEK) + 5) % 7 // 周一=0

    // Returns at once while a request is in flight or today is already checked, mirroring the
    // button's enabled condition.
    fun doCheckin() {
        if (checking || status?.checkedToday == true) return
        checking = true
        errorMsg = ""
        scope.launch {
            when (val r = repository.checkin()) {
                is ApiResult.Success -> {
                    // The caller receives the balance before the cache refresh and toast, so it is
                    // notified even if those later steps fail.
                    onCheckedIn(r.data.balance)
                    // 刷新缓存的用户信息，失败不影响签到结果
                    runCatching {
                        // Non-success results and null user data are ignored, which leaves the
                        // cached user info unchanged.
                        when (val me = AppServices.authRepo.getMe()) {
                            is ApiResult.Success -> me.data?.let { UserInfoCache.set(it) }
                            else -> {}
                        }
                    }
                    // The toast adds the base and bonus points, so pointsAdded 5 with bonus 2
                    // shows +7.
                    Toast.makeText(ctx, "签到成功 +${r.data.pointsAdded + r.data.bonus} 积分", Toast.LENGTH_SHORT).show()
                    // Updates the status locally instead of fetching it again, which disables the
                    // button and switches its label.
                    status = status?.copy(checkedToday = true)
                    checking = false
                }
                is ApiResult.Error -> { errorMsg = r.message; checking = false }
            }
        }
    }

    // Turning off the platform default width lets the Surface below take 90% of the window width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.9f).wrapContentHeight(),
            shape = RoundedCornerShape(24.dp), color = Color.White, tonalElevation = 8.dp,
        ) {
            Column(modifier = Modifier.padding(24.dp)) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    // Uses the same onDismiss as a back press or an outside tap.
                    Text("✕", fontSize = 18.sp, color = TextGray, modifier = Modifier.clickable(onClick = onDismiss).padding(4.dp))
                }

                // Calendar.MONTH is zero-based, hence the +1 for display.
                Text("${year}年${month + 1}月签到", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = TextDark)
                Spacer(modifier = Modifier.height(12.dp))

                Row(modifier = Modifier.fillMaxWidth()) {
                    listOf("一", "二", "三", "四", "五", "六", "日").forEach { d ->
                        Text(d, modifier = Modifier.weight(1f), fontSize = 12.sp, color = TextLight, textAlign = TextAlign.Center)
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))

                // Leading blank cells plus the month's days.
                val totalCells = firstDow + daysInMonth
                // Rounds up to whole weeks; for example, firstDow 6 with 31 days gives 37 cells,
                // and (37 + 6) / 7 = 6 rows.
                val rows = (totalCells + 6) / 7
                for (row in 0 until rows) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        for (col in 0 until 7) {
                            val cellIdx = row * 7 + col
                            // Maps the grid cell to a day of the month; with firstDow 2, cells 0
                            // and 1 give -1 and 0 and stay blank, and cell 2 is day 1.
                            val day = cellIdx - firstDow + 1
                            Box(modifier = Modifier.weight(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                                if (day < 1 || day > daysInMonth) {
                                    // An empty cell still takes its weight, so the columns line up
                                    // under the weekday headers.
                                    Text("", fontSize = 14.sp)
                                } else {
                                    val signed = day in signedDays
                                    val isToday = day == today
                                    // Signed is checked first, so today turns green once it
                                    // appears in the checked-in dates.
                                    val bg = when {
                                        signed -> SuccessGreen.copy(alpha = 0.15f)
                                        isToday -> PrimaryBlue.copy(alpha = 0.1f)
                                        else -> Color.Transparent
                                    }
                                    val fg = when {
                                        signed -> SuccessGreen
                                        isToday -> PrimaryBlue
                                        else -> TextDark
                                    }
                                    Text("$day", fontSize = 14.sp, fontWeight = if (isToday || signed) FontWeight.Bold else FontWeight.Normal,
                                        color = fg, textAlign = TextAlign.Center,
                                        modifier = Modifier.fillMaxWidth()
                                            .background(bg, RoundedCornerShape(50.dp)).padding(vertical = 4.dp))
                                }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // errorMsg is cleared at the start of each attempt, so a stale error disappears
                // when the user retries.
                if (errorMsg.isNotEmpty()) {
                    Text(errorMsg, fontSize = 12.sp, color = ErrorRed, textAlign = TextAlign.Center)
                    Spacer(modifier = Modifier.height(4.dp))
                }

                Button(
                    onClick = { doCheckin() },
                    enabled = !checking && status?.checkedToday != true,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(26.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryBlue),
                ) {
                    // checking is tested first, so the in-progress label wins while a request is
                    // pending.
                    Text(when {
                        checking -> "签到中..."
                        status?.checkedToday == true -> "今日已签到"
                        else -> "立即签到"
                    }, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }

                Spacer(modifier = Modifier.height(8.dp))
                // This rule text is fixed and is not derived from the points returned by the
                // check-in response.
                Text("签到规则：每日签到获得 5 积分，连续签到有额外奖励",
                    fontSize = 12.sp, color = TextLight, textAlign = TextAlign.Center,
                    lineHeight = 18.sp, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
