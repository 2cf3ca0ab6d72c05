/*
 * Fills a lazy list item with the profile cover header, reading each shown value from the caller's
 * MutableState holders and writing user actions back into them. A follow tap runs in the given
 * scope. It first applies the toggle result to followed, then refetches the follow counts to
 * update followers and following. Flags for the follow list and edit views are only ever set to
 * true here, and an avatar tap opens the image picker launcher.
 */
package com.dratezo.tts.ui.social

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository
import com.dratezo.tts.util.BehaviorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.UserProfileScreenItemContent(
    userId: Int,
    isSelf: Boolean,
    profile: MutableState<UserProfile>,
    following: MutableState<Int>,
    followers: MutableState<Int>,
    moments: MutableState<List<Moment>>,
    followed: MutableState<Boolean>,
    showFollowList: MutableState<Boolean>,
    showEdit: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: SocialRepository,
    onBack: () -> Unit,
    onOpenDm: (Int, String) -> Unit,
    avatarPicker: ManagedActivityResultLauncher<String, Uri>,
) {
    ProfileCoverHeader(
        username = profile.value.username,
        avatarUrl = profile.value.avatarUrl,
        isVip = false,
        following = following.value,
        followers = followers.value,
        likes = moments.value.sumOf { it.likeCount },
        isSelf = isSelf,
        followed = followed.value,
        onBack = onBack,
        onFollow = {
            scope.launch {
                when (val toggled = repo.toggleFollowStats(userId)) {
                    is ApiResult.Success -> {
                        followed.value = toggled.data.followed
                        // The follow action is reported only after a successful toggle, with the
                        // user id passed as a string.
                        BehaviorReporter.report("follow", "user", userId.toString())
                    }
                    else -> {}
                }
                // Counts are refetched even when the toggle call failed, and a failure in either
                // call leaves the existing state values unchanged.
                when (val fs = repo.followStats(userId)) {
                    is ApiResult.Success -> {
                        followers.value = fs.data.followers
                        following.value = fs.data.following
                    }
                    else -> {}
                }
            }
        },
        onMessage = remember(onOpenDm, userId, profile) { { onOpenDm(userId, profile.value.username) } },
        onOpenFollowList = remember(showFollowList) { { showFollowList.value = true } },
        onEdit = remember(showEdit) { { showEdit.value = true } },
        onAvatarClick = { avatarPicker.launch("image/*") },
    )
}
