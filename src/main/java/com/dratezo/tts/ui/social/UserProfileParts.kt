/*
 * Supplies the building blocks of a user profile list: a header that turns ProfileCoverHeader's
 * callbacks into follow, message, edit and avatar actions, a full-width gift button, and two
 * lazy-list item hints for an empty moment list and loading. The header keeps no state of its own.
 * The follow flag and the counts come in as parameters, and a changed follow state goes back out
 * through onFollowChange, so the caller must hold these values and pass them in again.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository
import com.dratezo.tts.util.BehaviorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 用户主页头部：封面卡片 + 关注切换（以服务端返回为准）。 */
@Composable
internal fun ProfileHeader(
    isSelf: Boolean,
    onBack: () -> Unit,
    onOpenDm: (Int, String) -> Unit,
    uid: Int,
    profile: UserProfile,
    followers: Int,
    following: Int,
    likes: Int,
    isFollowing: Boolean,
    scope: CoroutineScope,
    social: SocialRepository,
    onFollowChange: (Boolean) -> Unit,
    onShowFollowList: () -> Unit,
    onEdit: () -> Unit,
    onPickAvatar: () -> Unit,
) {
    // Counts and the followed flag are shown exactly as passed in. The header never changes them
    // itself, so they only update when the caller recomposes with new values.
    ProfileCoverHeader(
        username = profile.username,
        avatarUrl = profile.avatarUrl,
        following = following,
        followers = followers,
        likes = likes,
        isSelf = isSelf,
        followed = isFollowing,
        onBack = onBack,
        onFollow = {
            scope.launch {
                // The toggle runs in the caller's scope, so it is cancelled if that scope ends
                // before the server answers.
                val r = social.toggleFollow(uid)
                // On any non-success result nothing changes and nothing is reported, so the button
                // keeps showing the old follow state.
                if (r is ApiResult.Success) {
                    // The new state comes from the server's data rather than from negating
                    // isFollowing, so a tap on a stale screen still ends with the state the server
                    // holds.
                    onFollowChange(r.data)
                    // The report is sent only after a successful toggle, for both follow and
                    // unfollow, always with the same "follow" action.
                    BehaviorReporter.report("follow", "user", uid.toString())
                }
            }
        },
        onMessage = { onOpenDm(uid, profile.username) },
        onOpenFollowList = onShowFollowList,
        onEdit = onEdit,
        onAvatarClick = onPickAvatar,
    )
}

/**
 * Renders a tappable, translucent, full-width card whose centred label comes from a shared
 * composable. The card does nothing except call onClick.
 */
@Composable
internal fun GiftButton(onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
    ) {
        Box(contentAlignment = Alignment.Center) { ComposableSingletonsUserProfileScreenKt.giftLabel() }
    }
}

/**
 * Delegates to a shared composable and passes the lazy item scope along, so it can only be used
 * inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.EmptyMomentsHint() = ComposableSingletonsUserProfileScreenKt.noMomentsHint(this)

@Composable
internal fun LazyItemScope.LoadingIndicator() = ComposableSingletonsUserProfileScreenKt.loadingHint(this)
