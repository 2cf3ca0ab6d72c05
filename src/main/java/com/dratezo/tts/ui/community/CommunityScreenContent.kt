/*
 * Renders the community screen body for a given tab key, reading and writing state held by its
 * caller. The "recommend" key shows a full-screen moment pager, with the tab bar and hot-topics
 * carousel laid over a dark gradient. Any other key shows a scrolling list: a filter row, share
 * box, welcome task card, the post cards and a load-more footer. User actions either write to the
 * shared state holders or call CommunityViewModel for tab, filter, like and paging changes. The
 * class keeps no state of its own, so each recomposition reads current values from the passed-in
 * holders.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dratezo.tts.R
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.CommunityTopic
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.model.TodayCount
import com.dratezo.tts.ui.community.feed.CommunityFeedPager
import com.dratezo.tts.ui.community.feed.FeedTopBar
import kotlinx.coroutines.CoroutineScope

/**
 * Every dependency arrives through the constructor, and the State and MutableState fields belong
 * to the caller, which shares them with this class.
 */
internal class CommunityScreenContent(
    private val momentsListState: LazyListState,
    private val onOpenUser: (Int) -> Unit,
    private val commentSheetId: MutableState<Int?>,
    private val moments: State<List<Moment>>,
    private val ctx: Context,
    private val onOpenTts: () -> Unit,
    private val synthTarget: MutableState<Moment?>,
    private val onOpenTopic: (String) -> Unit,
    private val tab: MutableState<String>,
    private val vm: CommunityViewModel,
    private val topics: MutableState<List<CommunityTopic>>,
    private val onOpenSearch: () -> Unit,
    private val showCategoryPicker: MutableState<Boolean>,
    private val points: MutableIntState,
    private val pointsBounceKey: MutableIntState,
    private val category: MutableState<String>,
    private val featured: MutableState<Boolean>,
    private val today: MutableState<TodayCount?>,
    private val scope: CoroutineScope,
    private val locationLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val welcomeClaimed: MutableState<Boolean>,
    private val claimFxCount: MutableIntState,
    private val posts: State<List<CommunityPost>>,
    private val postDetail: MutableState<CommunityPost?>,
    private val postTotal: State<Int>,
    private val myId: Int,
    private val onOpenDetail: (Int) -> Unit,
    private val onOpenDm: (Int) -> Unit,
    private val isVip: Boolean,
    private val onOpenCommentDetail: (Moment, MomentComment) -> Unit,
    private val commentFocusMomentId: MutableIntState,
) {
    @Composable
    operator fun invoke(t: String) {
        // The branch follows the argument t, not tab.value, so the caller decides which layout
        // appears. Picking a tab in FeedTopBar only updates tab and the view model.
        if (t == "recommend") {
            Box(modifier = Modifier.fillMaxSize()) {
                // Avatar taps open the user. Comment taps store the moment id in commentSheetId.
                // The voice action stores the whole moment in synthTarget.
                CommunityFeedPager(moments.value, onAvatar = { id: Int ->
                    onOpenUser(id)
                }, onComment = { m: Moment ->
                    commentSheetId.value = m.id
                }, onUseVoice = { mom: Moment ->
                    synthTarget.value = mom
                })
                // Dark fade behind the top bar so it stays readable over the feed
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(Brush.verticalGradient(colors = listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent)))
                        .align(Alignment.TopCenter),
                )
                // Declared after the pager and gradient, so it draws on top of both within the
                // Box.
                Column(modifier = Modifier.align(Alignment.TopCenter)) {
                    // Selecting a tab writes both the local tab state and vm.setTab, which keeps
                    // the view model's tab in step with the highlighted key.
                    FeedTopBar(tab.value, onSelectTab = { k: String ->
                        tab.value = k
                        vm.setTab(k)
                    })
                    HotTopicsCarousel(topics.value, onTopicClick = { title: String ->
                        onOpenTopic(title)
                    })
                }
            }
        } else {
            // momentsListState is passed in, so the scroll position is held by the caller.
            LazyColumn(modifier = Modifier.fillMaxSize(), state = momentsListState, contentPadding = PaddingValues(vertical = 4.dp)) {
                item(key = "filter", contentType = "filter") {
                    // A category key updates category and sets the view model filter. For example,
                    // "hot" gives setFilter("hot", ""), while a topic key such as "music" gives
                    // setFilter("new", "music"). The second lambda argument is ignored.
                    FilterRow(onSearch = {
                        onOpenSearch()
                    }, onPickCat = {
                        showCategoryPicker.value = true
                    }, welcomePoints = points.intValue, welcomeBounceKey = pointsBounceKey.intValue, onCategoryClick = { k: String, _: String ->
                        category.value = k
                        // Sort keys pick the feed order; any other key filters by topic
                        vm.setFilter(if (setOf("hot", "new", "rank").contains(k)) k else "new", if (setOf("hot", "new", "rank").contains(k)) "" else k)
                    })
                }
                item(key = "share-box", contentType = "share") {
                    ShareBox(onOpenTts = {
                        onOpenTts()
                    }, isVip = isVip)
                }
                item(key = "welcome", contentType = "welcome") {
                    // The guard makes claiming one-way: once welcomeClaimed is true, further taps
                    // change nothing.
                    WelcomeTaskCard(welcomeClaimed.value, claimFxCount.intValue, onClaim = {
                        if (!welcomeClaimed.value) {
                            welcomeClaimed.value = true
                        }
                    })
                }
                // Each post is keyed by its id, so ids must be unique within posts, since
                // LazyColumn rejects repeated keys. The shared "post" content type lets cards
                // reuse each other's compositions.
                items(count = posts.value.size, key = { index: Int ->
                    posts.value[index].id
                }, contentType = { _: Int ->
                    "post"
                }) { index: Int ->
                    val post: CommunityPost = posts.value[index]
                    // Comment taps here set commentFocusMomentId, not commentSheetId as the pager
                    // does. Likes go straight to the view model by id.
                    CommunitySnsPostCard(
                        post,
                        onLike = { vm.toggleLike(post.id) },
                        onCommentLike = { commentId: Int -> vm.toggleCommentLike(commentId) },
                        onComment = { id: Int -> commentFocusMomentId.intValue = id },
                        onOpenUser = onOpenUser,
                        onOpenDetail = onOpenDetail,
                        onOpenDm = onOpenDm,
                    )
                }
                item(key = "footer", contentType = "footer") {
                    // More posts load only when this footer is tapped. Nothing here starts paging
                    // from the scroll position.
                    TextButton(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), onClick = {
                        vm.loadMoreSns()
                    }) {
                        Text(stringResource(R.string.community_load_more), color = Color.White)
                    }
                }
            }
        }
    }
}
