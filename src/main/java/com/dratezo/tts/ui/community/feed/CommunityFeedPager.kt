/*
 * Shows a list of moments as a full-screen vertical pager, one moment per page, and hands each
 * page to FeedMomentPage with the three callbacks unchanged and an active flag set only for the
 * moment on the pager's current page.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.Moment

/**
 * 垂直分页容器：每页一条 [Moment]，用 `PagerState.currentPage` 判定 isActive，
 * 交给 [FeedMomentPage] 渲染并响应页切换。
 */
@Composable
fun CommunityFeedPager(
    moments: List<Moment>,
    onAvatar: (characterId: Int) -> Unit,
    onComment: (Moment) -> Unit,
    onUseVoice: (Moment) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pagerState = rememberPagerState(pageCount = { moments.size })
    // This is null when the list is empty or the current page is past the end, and then no page is
    // active. Pages are matched by id, so two moments with the same id would both be active.
    val currentMomentId = moments.getOrNull(pagerState.currentPage)?.id

    VerticalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize(),
    ) { page ->
        val moment = moments[page]
        FeedMomentPage(
            moment = moment,
            active = currentMomentId != null && moment.id == currentMomentId,
            onAvatar = onAvatar,
            onComment = onComment,
            onUseVoice = onUseVoice,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
