/*
 * Keeps two separately paged lists, moments and posts, each exposed as a read-only StateFlow over
 * a private mutable flow. Every load runs in viewModelScope through the shared repository. A reset
 * bumps a generation counter, so a response that arrives after a newer reset is thrown away.
 * Moment filters live in flows that are read when the request is sent, so they must be written
 * before the reload starts. Like, favorite and coin actions change only the matching item in the
 * local list, and only after the repository returns Success.
 */
package com.dratezo.tts.ui.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 社区 ViewModel。
 *
 * 持有朋友圈列表 + 帖子列表，统一处理加载 / 分页 / 互动刷新。
 */
class CommunityViewModel : ViewModel() {

    private val repo = AppServices.communityRepo

    // ── 朋友圈 ────────────────────────────────────────────────────────

    private val _moments = MutableStateFlow<List<Moment>>(emptyList())
    /**
     * Holds the total from the last successful moment load. It becomes -1 on error, which marks a
     * failed load as different from an empty result of 0.
     */
    private val _momentTotal = MutableStateFlow(0)
    private val _momentPage = MutableStateFlow(1)
    private val _sort = MutableStateFlow("recommend")
    private val _category = MutableStateFlow("")
    private val _city = MutableStateFlow("")
    private val _loading = MutableStateFlow(false)
    private val _isRefreshing = MutableStateFlow(false)

    val moments: StateFlow<List<Moment>> = _moments.asStateFlow()
    val momentTotal: StateFlow<Int> = _momentTotal.asStateFlow()
    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Last moment page that loaded successfully. It moves forward only on Success, so a failed
     * load-more asks for the same page again next time.
     */
    private var page = 1
    /**
     * Each reset adds one. A request keeps the value it started with and drops its result if the
     * counter has moved since.
     */
    private var loadGen = 0

    fun loadMoments(reset: Boolean = true) {
        viewModelScope.launch {
            doLoad(reset)
        }
    }

    fun refresh() {
        // Blocks overlapping pull-to-refresh. The flag is cleared once doLoad returns, even when
        // the result was dropped as stale.
        if (_isRefreshing.value) return
        _isRefreshing.value = true
        viewModelScope.launch {
            doLoad(reset = true)
            _isRefreshing.value = false
        }
    }

    private suspend fun doLoad(reset: Boolean) {
        // A reset empties the list and rewinds page before the fetch, so the old items disappear
        // at once.
        if (reset) {
            loadGen++
            _loading.value = true
            page = 1
            _moments.value = emptyList()
        }
        // For example, with page = 3 a load-more asks for page 4, while a reset always asks for
        // page 1.
        val p = if (reset) 1 else page + 1
        val gen = loadGen
        val r = repo.listMoments(p, 20, _sort.value, _category.value, "", _city.value)
        // A newer reset started while this request was waiting, so this result is for old filters.
        // Returning here leaves _loading for the newer load to clear.
        if (gen != loadGen) return
        when (r) {
            is ApiResult.Success -> {
                val incoming = r.data.first
                // When loading more, the new page is added after the current items, and the merged
                // list then goes through dedupeById keyed on id.
                val merged = if (reset) incoming else _moments.value + incoming
                _moments.value = dedupeById(merged) { it.id }
                _momentTotal.value = r.data.second
                page = p
            }
            is ApiResult.Error -> _momentTotal.value = -1
        }
        // Cleared after Success and after Error. A load-more never sets it to true, but it is
        // still written here.
        _loading.value = false
    }

    /**
     * The filter flows are set first because doLoad reads them when it builds the request.
     */
    fun setFilter(sort: String, category: String, city: String = "") {
        _sort.value = sort
        _category.value = category
        _city.value = city
        loadMoments(true)
    }

    fun likeToggle(m: Moment) {
        viewModelScope.launch {
            val r = repo.likeMoment(m.id)
            if (r is ApiResult.Success) {
                // The repository returns the new liked state, and the count moves by one to match.
                // It never drops below 0, so a count of 0 with r.data false stays 0.
                applyMoment(m.id) { it.copy(
                    liked = r.data,
                    likeCount = (it.likeCount + if (r.data) 1 else -1).coerceAtLeast(0))
                }
            }
        }
    }

    fun favoriteToggle(m: Moment) {
        viewModelScope.launch {
            val r = repo.favoriteMoment(m.id)
            if (r is ApiResult.Success) {
                applyMoment(m.id) { it.copy(
                    favorited = r.data,
                    favoriteCount = (it.favoriteCount + if (r.data) 1 else -1).coerceAtLeast(0))
                }
            }
        }
    }

    fun coin(m: Moment) {
        viewModelScope.launch {
            val r = repo.coinMoment(m.id)
            if (r is ApiResult.Success) {
                // Each successful coin adds one to both counts. Nothing is ever subtracted.
                applyMoment(m.id) { it.copy(
                    coinCount = it.coinCount + 1,
                    coinedCount = it.coinedCount + 1) }
            }
        }
    }

    fun reportMoment(m: Moment, reason: String) {
        viewModelScope.launch {
            repo.reportMoment(m.id, reason)
        }
    }

    fun deleteMoment(m: Moment) {
        viewModelScope.launch {
            val r = repo.deleteMoment(m.id)
            // After a successful delete, the whole list reloads from page 1 instead of removing
            // the item locally.
            if (r is ApiResult.Success) loadMoments(true) // 重新加载列表
        }
    }

    private fun applyMoment(id: Int, f: (Moment) -> Moment) {
        // Only items whose id matches are rebuilt. If no item matches, the list comes back
        // unchanged.
        _moments.value = _moments.value.map { if (it.id == id) f(it) else it }
    }

    /** 将指定帖子的评论数设为 [count]，列表卡片即刻显示。 */
    fun updateMomentCommentCount(id: Int, count: Int) =
        applyMoment(id) { it.copy(commentCount = count) }

    fun bumpMomentCommentCount(id: Int) =
        applyMoment(id) { it.copy(commentCount = it.commentCount + 1) }

    // ── 帖子 ─────────────────────────────────────────────────────────

    private val _posts = MutableStateFlow<List<CommunityPost>>(emptyList())
    private val _postTotal = MutableStateFlow(0)
    private val _postsLoading = MutableStateFlow(false)

    val posts: StateFlow<List<CommunityPost>> = _posts.asStateFlow()
    val postTotal: StateFlow<Int> = _postTotal.asStateFlow()
    val postsLoading: StateFlow<Boolean> = _postsLoading.asStateFlow()

    private var postPage = 1
    private var postLoadGen = 0

    fun loadPosts(reset: Boolean = true, sortBy: String = "new", category: String = "", featured: Boolean = false) {
        viewModelScope.launch {
            // Only a reset adds one to postLoadGen. A load-more keeps the current value, so a
            // reset during that load-more makes its result get dropped.
            if (reset) postLoadGen++
            val gen = postLoadGen
            _postsLoading.value = true
            val p = if (reset) 1 else postPage + 1
            val r = repo.listPosts(p, 20, sortBy, category, featured)
            if (gen != postLoadGen) return@launch
            when (r) {
                is ApiResult.Success -> {
                    // Unlike moments, the appended posts are not deduplicated.
                    _posts.value = if (reset) r.data.first else _posts.value + r.data.first
                    _postTotal.value = r.data.second
                    postPage = p
                }
                is ApiResult.Error -> if (reset) _posts.value = emptyList()
            }
            _postsLoading.value = false
        }
    }

    fun resetPosts() { _posts.value = emptyList() }

    /** 切换顶部标签：与 TabChangeHandler 同一映射，"board" 重新加载帖子。 */
    fun setTab(tab: String) {
        // Any tab not listed here changes nothing.
        when (tab) {
            "recommend" -> setFilter("recommend", "")
            "follow" -> setFilter("new", "follow")
            "moments" -> setFilter("hot", "")
            "board" -> loadPosts(true)
        }
    }

    /** 帖子点赞（切换），成功后本地改赞数。 */
    fun toggleLike(postId: Int) {
        viewModelScope.launch {
            if (repo.likePost(postId, "post", "like") is ApiResult.Success) {
                _posts.value = _posts.value.map {
                    // The count uses the old liked value: liked true with 5 likes becomes liked
                    // false with 4.
                    if (it.id == postId) it.copy(liked = !it.liked, likeCount = (it.likeCount + if (it.liked) -1 else 1).coerceAtLeast(0)) else it
                }
            }
        }
    }

    /** 帖子评论点赞（切换）。 */
    fun toggleCommentLike(commentId: Int) {
        // The result is ignored, and no local state changes.
        viewModelScope.launch { repo.likePost(commentId, "comment", "like") }
    }

    /** 列表底部「加载更多」：帖子下一页。 */
    fun loadMoreSns() = loadPosts(reset = false)
}
