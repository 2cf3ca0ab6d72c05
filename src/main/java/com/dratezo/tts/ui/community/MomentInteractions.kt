/*
 * Two dispatchers for MomentAction. runMomentAction calls the repository itself and reports
 * updated Moment copies through onChanged. handleAction sends list-card actions to
 * CommunityViewModel and calls the repository only for reposts, then reloads the list.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityRepository
import com.dratezo.tts.data.di.AppServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 执行动作。like/favorite/coin 返回是否成功，成功时通过 onChanged 回传变更后的 moment；
 * repost/report/delete 总是返回 true；comment 返回 false。
 */
suspend fun runMomentAction(
    act: MomentAction, m: Moment, repo: CommunityRepository,
    onChanged: (Moment) -> Unit,
): Boolean = when (act) {
    is MomentAction.Like -> {
        val r = repo.likeMoment(m.id)
        // The server's flag decides the direction: true adds 1 and false subtracts 1, floored at
        // 0, so unliking at 0 stays 0.
        if (r is ApiResult.Success) onChanged(m.copy(liked = r.data, likeCount = (m.likeCount + if (r.data) 1 else -1).coerceAtLeast(0)))
        r is ApiResult.Success
    }
    is MomentAction.Favorite -> {
        val r = repo.favoriteMoment(m.id)
        if (r is ApiResult.Success) onChanged(m.copy(favorited = r.data, favoriteCount = (m.favoriteCount + if (r.data) 1 else -1).coerceAtLeast(0)))
        r is ApiResult.Success
    }
    is MomentAction.Coin -> {
        val r = repo.coinMoment(m.id)
        // Each coin adds one to both counts and does not check a returned value.
        if (r is ApiResult.Success) onChanged(m.copy(coinCount = m.coinCount + 1, coinedCount = m.coinedCount + 1))
        r is ApiResult.Success
    }
    is MomentAction.Repost -> { repo.repostMoment(m.id, act.content); true }
    is MomentAction.Report -> { repo.reportMoment(m.id, act.reason); true }
    is MomentAction.Delete -> { repo.deleteMoment(m.id); true }
    is MomentAction.Comment -> false  // 评论不在此处执行
}

/** 列表卡片上的操作交给 ViewModel；转发直接调接口，评论不在此处执行。 */
internal fun handleAction(act: MomentAction, vm: CommunityViewModel, scope: CoroutineScope) {
    val m = act.moment
    when (act) {
        is MomentAction.Like -> vm.likeToggle(m)
        is MomentAction.Favorite -> vm.favoriteToggle(m)
        is MomentAction.Coin -> vm.coin(m)
        is MomentAction.Repost -> scope.launch { AppServices.communityRepo.repostMoment(m.id, act.content); vm.loadMoments(true) }
        is MomentAction.Report -> vm.reportMoment(m, act.reason)
        is MomentAction.Delete -> vm.deleteMoment(m)
        is MomentAction.Comment -> Unit
    }
}
