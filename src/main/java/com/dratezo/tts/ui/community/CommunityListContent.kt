/*
 * Fills a lazy list for the community screen with one fixed header row, then either the board's
 * posts or the moments feed, depending on the selected tab. CommunityListContent holds the
 * caller's state objects and callbacks and passes them to CommunityHeaderItem, PostItem,
 * LoadMoreItem and MomentItem, so those rows read and write state the caller owns. As a function
 * of LazyListScope, an instance can go wherever lazy list content is expected. Each call re-reads
 * the current tab, posts and moments.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.CommunityTopic
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.model.TodayCount
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value is stored as given and only forwarded to the rows; the class keeps no
 * state of its own.
 */
internal class CommunityListContent(
    private val onOpenSearch: () -> Unit,
    private val onOpenTopic: (String) -> Unit,
    private val showCategoryPickerState: MutableState<Boolean>,
    private val pointsState: MutableIntState,
    private val pointsBounceKeyState: MutableIntState,
    private val tabState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val featuredState: MutableState<Boolean>,
    private val topicsState: MutableState<List<CommunityTopic>>,
    private val todayState: MutableState<TodayCount?>,
    private val vm: CommunityViewModel,
    private val context: Context,
    private val scope: CoroutineScope,
    private val locationLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val welcomeClaimedState: MutableState<Boolean>,
    private val claimFxCountState: MutableIntState,
    private val postsState: State<List<CommunityPost>>,
    private val postDetailState: MutableState<CommunityPost?>,
    private val postTotalState: State<Int>,
    private val momentsState: State<List<Moment>>,
    private val myId: Int,
    private val onOpenUser: (Int) -> Unit,
    private val onOpenDetail: (Int) -> Unit,
    private val onOpenDm: (Int) -> Unit,
    private val isVip: Boolean,
    private val onOpenCommentDetail: (Moment, MomentComment) -> Unit,
    private val commentFocusMomentIdState: MutableIntState,
    private val onOpenTts: () -> Unit,
    private val synthTargetState: MutableState<Moment?>
) : Function1<LazyListScope, Unit> {

    // Reads tabState, postsState, postTotalState and momentsState at call time, so the emitted
    // rows match those values as they stand when the list content is built.
    override fun invoke(lazyColumn: LazyListScope) {
            // The header's fixed string key cannot clash with the integer ids used as keys for
            // posts and moments, so the header keeps its slot when the tab switches.
            lazyColumn.item(key = "header") {
                // The header item is built with its states and then invoked with this item scope
                // to emit its content.
                CommunityHeaderItem(
                    onOpenSearch = onOpenSearch,
                    onOpenTopic = onOpenTopic,
                    showCategoryPicker = showCategoryPickerState,
                    points = pointsState,
                    pointsBounceKey = pointsBounceKeyState,
                    tab = tabState,
                    category = categoryState,
                    featured = featuredState,
                    topics = topicsState,
                    today = todayState,
                    vm = vm,
                    ctx = context,
                    scope = scope,
                    locationLauncher = locationLauncher,
                    welcomeClaimed = welcomeClaimedState,
                    claimFxCount = claimFxCountState
                )(this)
            }

            // Any tab value other than "board" falls through to the moments feed.
            if (tabState.value == "board") {
                val posts = postsState.value
                // Post ids are the keys, so they must be unique in the list, since a duplicate key
                // makes the lazy list throw. The shared "post" content type lets post rows reuse
                // each other's composition. Tapping a post stores it in postDetailState.
                lazyColumn.items(
                    posts,
                    key = { it.id },
                    contentType = { "post" }
                ) { post ->
                    PostItem(post) { postDetailState.value = post }
                }
                // Load-more row while not every post has been fetched yet
                if (postsState.value.size < postTotalState.value) {
                    // For example, with 20 posts loaded and a total of 57, this row is added. Once
                    // all 57 are loaded, it is left out. The row has no key.
                    lazyColumn.item {
                        LoadMoreItem(vm = vm, featured = featuredState)
                    }
                }
            } else {
                val ml = momentsState.value
                // Moment ids are keys here and must be unique too. Every MomentItem gets the same
                // callbacks and shared states, including commentFocusMomentIdState and
                // synthTargetState.
                lazyColumn.items(
                    ml,
                    key = { it.id },
                    contentType = { "moment" }
                ) { moment ->
                    MomentItem(
                        moment = moment,
                        myId = myId,
                        onOpenUser = onOpenUser,
                        onOpenTopic = onOpenTopic,
                        onOpenDetail = onOpenDetail,
                        onOpenDm = onOpenDm,
                        isVip = isVip,
                        onOpenCommentDetail = onOpenCommentDetail,
                        commentFocusMomentIdState = commentFocusMomentIdState,
                        vm = vm,
                        scope = scope,
                        context = context,
                        onOpenTts = onOpenTts,
                        synthTargetState = synthTargetState
                    )
                }
            }

    }
}
