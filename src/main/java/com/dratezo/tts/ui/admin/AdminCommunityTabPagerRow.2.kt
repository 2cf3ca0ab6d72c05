package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.CommunityAdminRepository

import kotlinx.coroutines.CoroutineScope

private class AdminCommunityTabPagerRow(
    private val mutePage: androidx.compose.runtime.MutableIntState,
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val muteLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val muteSearch: MutableState<String>,
    private val muteLogs: MutableState<List<AdminMuteLog>>,
    private val muteTotal: androidx.compose.runtime.MutableIntState,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
        // The counter rounds up: 45 logs give (45 + 19) / 20 = 3 pages. With no logs it shows "1 /
        // 0".
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Disabled on page 1, so the page number never drops below 1.
            TextButton(
                onClick = AdminCommunityTabPrevPage(mutePage, scope, repo, muteLoading, msg, muteSearch, muteLogs, muteTotal),
                enabled = mutePage.intValue > 1,
            ) { Text("上一页") }
            // Pages hold 20 logs each
            Text(
                text = "${mutePage.intValue} / ${(muteTotal.intValue + 19) / 20}",
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.align(Alignment.CenterVertically),
            )
            // Enabled only while earlier pages hold fewer logs than the total. With 45 logs, page
            // 2 gives 40 < 45 (enabled) and page 3 gives 60 < 45 (disabled).
            TextButton(
                onClick = AdminCommunityTabNextPage(
                    mutePage,
                    muteTotal,
                    scope,
                    repo,
                    muteLoading,
                    msg,
                    muteSearch,
                    muteLogs,
                ),
                enabled = mutePage.intValue * 20 < muteTotal.intValue,
            ) { Text("下一页") }
        }
    }
}
