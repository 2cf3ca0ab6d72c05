/*
 * Renders a user's profile as a lazy list made of a header, a gift button shown only for other
 * users, a tab bar and the body of the chosen tab, all driven by local Compose state. One
 * LaunchedEffect loads moments, profile and follow counts, plus follow status for other users,
 * then clears the loading flag. A failed call leaves the earlier default in place. An avatar
 * change passes from the system content picker through a bitmap decode, a crop dialog, an upload
 * and a profile refetch. Sheets and dialogs are drawn after the list and opened by boolean flags.
 */
package com.dratezo.tts.ui.social

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.FollowListSheet
import com.dratezo.tts.ui.creator.CreatorGiftSheet
import com.dratezo.tts.ui.profile.AvatarCropDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用户主页：[SocialNavTarget.profileUserId] 为本人时等同「我的」主页。
 * 带 Tab 栏切换朋友圈、语音、收藏等内容。
 */
@Composable
fun UserProfileScreen(
    onBack: () -> Unit,
    onOpenDm: (Int, String) -> Unit,
    onOpenMomentComments: (Moment) -> Unit,
    onOpenUserProfile: (Int) -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val social = AppServices.socialRepo
    val community = AppServices.communityRepo
    val me = UserInfoCache.getUserId()
    // rememberSaveable reads the navigation target once, so recompositions and restored state keep
    // showing this user even if SocialNavTarget.profileUserId changes later.
    val uid = rememberSaveable { SocialNavTarget.profileUserId }
    // When true, the gift button is hidden and the follow-status request is skipped.
    val isSelf = uid == me

    // Starts as a bare UserProfile(uid) so the header can render before the fetch, and it stays as
    // the fallback if the fetch fails.
    var profile by remember { mutableStateOf(UserProfile(uid)) }
    var moments by remember { mutableStateOf(listOf<Moment>()) }
    var followers by remember { mutableStateOf(0) }
    var following by remember { mutableStateOf(0) }
    var isFollowing by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(true) }
    var showFollowList by remember { mutableStateOf(false) }
    var showEdit by remember { mutableStateOf(false) }
    var tab by remember { mutableStateOf("moments") }
    var giftSheet by remember { mutableStateOf(false) }
    var avatarCrop by remember { mutableStateOf(false) }
    var pickedBitmap by remember { mutableStateOf<Bitmap?>(null) }

    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            scope.launch {
                // Decode the picked image off the main thread before showing the crop dialog
                pickedBitmap = withContext(Dispatchers.IO) {
                    context.contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
                }
                // A null decode, from an unopenable stream or undecodable data, keeps the crop
                // dialog closed.
                if (pickedBitmap != null) avatarCrop = true
            }
        }
    }

    // Keyed on Unit, so it runs once per entry into composition. The calls run in order, so
    // moments can appear before the profile does.
    LaunchedEffect(Unit) {
        moments = (social.userMoments(uid) as? ApiResult.Success)?.data ?: emptyList()
        profile = (social.userProfile(uid) as? ApiResult.Success)?.data ?: profile
        (social.followStats(uid) as? ApiResult.Success)?.data?.let {
            followers = it.followers
            following = it.following
        }
        if (!isSelf) {
            // Follow status is membership in the full following-id list: ids [3, 7] with uid 7
            // give true, and a failed call gives an empty list and false.
            val ids = (social.followingIds() as? ApiResult.Success)?.data ?: emptyList()
            isFollowing = ids.contains(uid)
        }
        loading = false
    }

    Column(Modifier.fillMaxSize()) {
      LazyColumn(Modifier.weight(1f)) {
        item {
            // The like total is summed over the loaded moments, so likeCount 2 and 5 give 7. A
            // follow toggle changes the follower count locally by plus or minus one, without
            // refetching the stats.
            ProfileHeader(
                isSelf, onBack, onOpenDm, uid, profile, followers, following, moments.sumOf { it.likeCount }, isFollowing,
                scope, social,
                onFollowChange = { isFollowing = it; followers += if (it) 1 else -1 },
                onShowFollowList = { showFollowList = true },
                onEdit = { showEdit = true },
                onPickAvatar = { pickAvatar.launch("image/*") }
            )
        }
        if (!isSelf) {
            item {
                GiftButton { giftSheet = true }
            }
        }
        item { ProfileTabs(tab) { tab = it } }

        when (tab) {
            "moments" -> {
                if (moments.isNotEmpty()) {
                    // Keys are moment ids, which must be unique because LazyColumn rejects
                    // duplicate keys. The update callback swaps only the moment with a matching id
                    // and keeps the list order.
                    items(moments, key = { it.id }) { moment ->
                        MomentItem(moment, me, onOpenUserProfile, onOpenMomentComments, scope, community) { upd -> moments = moments.map { if (it.id == upd.id) upd else it } }
                    }
                }
                // Waiting for loading to finish keeps the empty hint from showing while the fetch
                // is still running.
                if (moments.isEmpty() && !loading) {
                    item { EmptyMomentsHint() }
                }
            }
            "voices", "favorites" -> {
                item { TabContent(tab) }
            }
            else -> {
                // Any tab value other than the three named ones gets the generic empty hint.
                item { TabEmptyHint(tab) }
            }
        }

        // The spinner is added as the last item while the initial load runs.
        if (loading) item { LoadingIndicator() }
      }
    }

    if (giftSheet) CreatorGiftSheet(uid, { giftSheet = false })
    if (showFollowList) FollowListSheet(uid, "following", { showFollowList = false }, onOpenUserProfile)

    // The dialog needs both a decoded bitmap and the flag. Dismissing clears only the flag, so the
    // bitmap stays until the next pick replaces it.
    pickedBitmap?.let {
        if (avatarCrop) {
            AvatarCropDialog(it, { avatarCrop = false }) { bytes ->
                avatarCrop = false
                // The cropped bytes are uploaded, then the profile is refetched. If the fetch
                // fails, the old profile is kept.
                scope.launch {
                    // The refetch runs after the upload returns, whatever that result is.
                    AppServices.authRepo.uploadAvatar(bytes)
                    (social.userProfile(uid) as? ApiResult.Success)?.data?.let { updated -> profile = updated }
                }
            }
        }
    }

    if (showEdit) {
        // Both callbacks only close the dialog, and this screen does not refetch the profile after
        // an edit.
        ProfileEditDialog({ showEdit = false }) { showEdit = false }
    }
}
