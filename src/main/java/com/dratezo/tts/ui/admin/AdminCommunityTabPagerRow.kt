/*
 * Draws the pager row below the admin post list and below the mute log list: a previous button, a
 * "page / pages" label and a next button, centred in a full-width row. The post version is
 * returned as a composable lambda for a lazy list item. The mute version is a composable extension
 * called in place. Both read the current page and total from the state holders passed in, and they
 * hand those same holders to the page actions they build.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope
import com.dratezo.tts.data.model.AdminMuteLog

/**
 * The lambda reads postPage and postTotal while composing, so the label and the enabled flags
 * follow the latest state values.
 */
internal fun adminCommunityTabPagerRow(
    postPage: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository,
    postLoading: MutableState<Boolean>, msg: MutableState<String>, postStatus: MutableState<String>,
    posts: MutableState<List<AdminCommunityPost>>, postTotal: MutableIntState,
): @Composable LazyItemScope.() -> Unit = {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        // Previous is off on page 1, so this button cannot move below the first page.
        TextButton(onClick = prevPageAction(postPage, scope, repo, postLoading, msg, postStatus, posts, postTotal), enabled = postPage.intValue > 1) { Text("上一页") }
        // current page / total pages, 20 posts per page rounded up
        Text("${postPage.intValue} / ${(postTotal.intValue + 19) / 20}", Modifier.align(Alignment.CenterVertically), style = MaterialTheme.typography.labelSmall)
        // Next stays on while full pages so far cover less than the total. With 45 posts, page 2
        // gives 40 < 45 and Next is on, while page 3 gives 60 and Next is off, which matches (45 +
        // 19) / 20 = 3 pages. nextPageAction takes the total second, unlike prevPageAction.
        TextButton(onClick = nextPageAction(postPage, postTotal, scope, repo, postLoading, msg, postStatus, posts), enabled = postPage.intValue * 20 < postTotal.intValue) { Text("下一页") }
    }
}

/**
 * Same layout for mute logs, with muteSearch passed to the page actions where the post row passes
 * a status filter.
 */
@Composable
internal fun LazyItemScope.AdminCommunityTabPagerRow(
    mutePage: androidx.compose.runtime.MutableIntState,
    scope: CoroutineScope,
    repo: CommunityAdminRepository,
    muteLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    muteSearch: MutableState<String>,
    muteLogs: MutableState<List<AdminMuteLog>>,
    muteTotal: androidx.compose.runtime.MutableIntState,) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Disabled on page 1, like the post pager.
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
            // AdminCommunityTabNextPage takes the total as its second argument, so keep this order
            // when editing.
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
