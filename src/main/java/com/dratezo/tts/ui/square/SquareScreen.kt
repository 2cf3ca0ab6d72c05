/*
 * Builds the voice square as one scrolling list: a header with the hot and favorites chips, then,
 * outside favorites mode, a carousel, scenes, categories and a search bar, followed by the paged
 * voice list. Filter values, loaded voices, paging counters and loading flags live in remembered
 * state holders. Those holders are handed to the loadVoices and previewVoice helpers, and the list
 * is redrawn from the same state. A one-time effect fetches favorites, carousel and scenes. A
 * scroll-driven collector asks for further pages, and choosing synthesis on a voice opens a dialog
 * built from that voice.
 */
package com.dratezo.tts.ui.square

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.SquareSceneItem
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.clone.CloneSynthDialog
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.util.BehaviorReporter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.snapshotFlow

/**
 * The three callbacks default to no-ops. They are only forwarded to the share button and to the
 * synthesis dialog.
 */
@Composable
fun SquareScreen(
    onShowShareManage: () -> Unit = {},
    onShowVip: () -> Unit = {},
    onNavigateToHome: () -> Unit = {}
) {
    val repo = AppServices.squareRepo
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so that one player outlives recompositions and is shared by every preview. It
    // gets the composition's coroutine scope, and the dispose effect on the next line releases it
    // when the screen leaves composition.
    val player = remember { SquareAudioPlayer(context, scope) }
    DisposableEffect(Unit) { onDispose { player.release() } }

    val listState = rememberLazyListState()
    // Each value here is kept both as a state holder (the S name) and as a delegated var over that
    // holder. The holders are passed to the helper functions, while the vars are used in this
    // function, so both see the same value.
    val keywordS = remember { mutableStateOf("") }; var keyword by keywordS
    val sortByS = remember { mutableStateOf("hot") }; var sortBy by sortByS
    val selectedCategoryS = remember { mutableStateOf("") }; var selectedCategory by selectedCategoryS
    val showFavS = remember { mutableStateOf(false) }; var showFav by showFavS
    // Read from the cache once, on first composition, and later passed to the synthesis dialog as
    // its points.
    var quota by remember { mutableIntStateOf(UserInfoCache.points) }
    val voicesS = remember { mutableStateOf<List<SquareVoice>>(emptyList()) }; var voices by voicesS
    val totalCountS = remember { mutableIntStateOf(0) }; var totalCount by totalCountS
    // Starts at 1. The pagination collector requests currentPage + 1.
    val currentPageS = remember { mutableIntStateOf(1) }; var currentPage by currentPageS
    val isLoadingS = remember { mutableStateOf(false) }; var isLoading by isLoadingS
    val isLoadingMoreS = remember { mutableStateOf(false) }; var isLoadingMore by isLoadingMoreS
    val errorMsgS = remember { mutableStateOf("") }; var errorMsg by errorMsgS
    // Ids of voices the user has favorited. The startup effect fills it, toggleFavorite edits it,
    // and each list row checks membership to show its favorite state.
    var favoritedIds by remember { mutableStateOf(setOf<Int>()) }
    // Non-null exactly while the synthesis dialog is shown.
    var synthVoice by remember { mutableStateOf<SquareVoice?>(null) }
    val playingVoiceIdS = remember { mutableStateOf<Int?>(null) }; var playingVoiceId by playingVoiceIdS
    var carouselVoices by remember { mutableStateOf<List<SquareVoice>>(emptyList()) }
    var scenes by remember { mutableStateOf<List<SquareSceneItem>>(emptyList()) }

    val pageSize = 20

    fun stopPreview() {
        player.stopPreview()
        playingVoiceId = null
    }

    // Local wrapper so that the carousel, scenes and rows pass only the voice. The wrapper adds
    // the scope, the playing-id holder, the player, the repo and the context.
    fun previewVoice(voice: SquareVoice): Unit = previewVoice(scope, playingVoiceIdS, player, repo, context, voice)

    // Picks unfavorite or favorite by whether the id is already in favoritedIds. The local set
    // changes only after the call returns Success; otherwise a toast is shown and the set is left
    // unchanged. For example, with favoritedIds {3}, tapping voice 3 calls unfavorite(3), and on
    // success the set becomes empty.
    fun toggleFavorite(voice: SquareVoice) {
        scope.launch {
            val result = if (voice.id in favoritedIds) repo.unfavorite(voice.id) else repo.favorite(voice.id)
            if (result is ApiResult.Success) {
                favoritedIds = if (voice.id in favoritedIds) favoritedIds - voice.id else favoritedIds + voice.id
            } else {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Passes the state holders themselves rather than their current values, together with pageSize
    // and the requested page.
    suspend fun loadVoices(page: Int): Unit = loadVoices(
        repo, pageSize, isLoadingS, isLoadingMoreS, errorMsgS, showFavS, sortByS, keywordS,
        selectedCategoryS, totalCountS, voicesS, currentPageS, page
    )
    // Keyed on Unit, so it runs once when the screen enters composition. The three requests run
    // one after another, and a failed request just leaves that section empty, with no message.
    LaunchedEffect(Unit) {
        val favResult = repo.myFavorites()
        if (favResult is ApiResult.Success) {
            favoritedIds = favResult.data.map { it.id }.toSet()
        }
        val carouselResult = repo.getCarousel()
        if (carouselResult is ApiResult.Success) {
            carouselVoices = carouselResult.data
        }
        val scenesResult = repo.getScenes()
        if (scenesResult is ApiResult.Success) {
            scenes = scenesResult.data
        }
    }

    // Lets the keyword effect tell its first run apart from runs caused by later keyword edits.
    var listLoadedOnce by remember { mutableStateOf(false) }
    // The first load runs at once, later keyword changes are debounced
    LaunchedEffect(keyword) {
        if (!listLoadedOnce) {
            listLoadedOnce = true
            // Launched in the screen scope rather than awaited in the effect, so a keyword change
            // that restarts the effect does not cancel this load.
            scope.launch { loadVoices(1) }
            return@LaunchedEffect
        }
        // A new keyword cancels this effect while it waits here, so only a keyword left unchanged
        // for 300 ms triggers a reload. Typing three letters quickly therefore gives one load, not
        // three.
        delay(300)
        scope.launch { loadVoices(1) }
    }

    // 分页滚动加载
    LaunchedEffect(listState) {
        // snapshotFlow emits when the number of visible rows changes, skipping repeated equal
        // values. Each emission requests the next page only if no load is running and fewer voices
        // are held than totalCount. For example, holding 20 of 45 voices after page 1 leads to a
        // request for page 2. The collector awaits loadVoices, so further changes are handled
        // after that load ends.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.size }
            .collect { _ ->
                if (!isLoadingMore && !isLoading && voices.size < totalCount) {
                    loadVoices(currentPage + 1)
                }
            }
    }

    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(bottom = 16.dp)
    ) {
        // Header item: title, subtitle and share button, then the sort and favorites chips.
        item {
            Column {
                // 顶部标题
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SquareTitle()
                    SquareSubtitle()
                    IconButton(onClick = onShowShareManage) { SquareShareIcon() }
                }
                // 排序切换
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Selecting hot also leaves favorites mode, then reloads from page 1.
                        FilterChip(
                            selected = sortBy == "hot",
                            onClick = { sortBy = "hot"; showFav = false; scope.launch { loadVoices(1) } },
                            label = { SquareHotLabel() },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = Brand.amberAlpha,
                                selectedLabelColor = Brand.amber,
                                containerColor = Color.Transparent,
                                labelColor = Brand.cream
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                borderColor = if (sortBy == "hot") Brand.amber else Brand.mist,
                                selectedBorderColor = Brand.amber,
                                enabled = true,
                                selected = sortBy == "hot"
                            )
                        )
                        // Flips favorites mode and reloads from page 1. While it is on, the
                        // carousel, scenes, categories and search rows below are left out of the
                        // list.
                        FilterChip(
                            selected = showFav,
                            onClick = { showFav = !showFav; scope.launch { loadVoices(1) } },
                            label = { SquareFavLabel() },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = Brand.amberAlpha,
                                selectedLabelColor = Brand.amber,
                                containerColor = Color.Transparent,
                                labelColor = Brand.cream
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                borderColor = if (showFav) Brand.amber else Brand.mist,
                                selectedBorderColor = Brand.amber,
                                enabled = true,
                                selected = showFav
                            )
                        )
                    }
                }
            }
        }

        if (!showFav) {
            item {
                SquareCarousel(
                    voices = carouselVoices,
                    playingId = playingVoiceId,
                    onVoiceClick = { previewVoice(it) },
                    onSynthesize = { synthVoice = it }
                )
            }
            item { SquareSectionSpacer() }
            item {
                SquareScenes(
                    scenes = scenes,
                    playingId = playingVoiceId,
                    onPreview = { previewVoice(it) }
                )
            }
            item { SquareSectionSpacer() }
            item {
                // Picking a category stores it and reloads from page 1.
                SquareCategories(
                    selected = selectedCategory,
                    onSelect = { selectedCategory = it; scope.launch { loadVoices(1) } }
                )
            }
            item { SquareSectionSpacer() }
            // Each edit only updates keyword, which the debounced effect turns into a reload. The
            // keyboard's search action reloads right away.
            item {
                // 搜索框
                SearchBar(
                    keyword = keyword,
                    onKeyword = { keyword = it },
                    onSearch = { scope.launch { loadVoices(1) } }
                )
            }
            item { SquareSectionSpacer() }
        }

        // 错误信息
        if (errorMsg.isNotEmpty()) {
            // Shown above the list whenever errorMsg is not empty, whatever the loading state.
            item {
                SquareError(errorMsg = errorMsg)
            }
        }

        // 首次加载
        if (isLoading) {
            // Loading wins over everything else: while isLoading is set, no voice rows are shown,
            // even if voices are held. The empty state appears only after loading ends with no
            // voices. Otherwise each voice becomes a row keyed by its id, and tapping synthesis on
            // the voice already chosen clears the choice.
            item { SquareLoading() }
        } else if (voices.isEmpty()) {
            item { SquareEmpty(keyword, showFav) }
        } else {
            // 语音列表（带分页加载更多）
            items(voices, key = { it.id }) { voice ->
                SquareVoiceItem(
                    voice = voice,
                    isFavorited = voice.id in favoritedIds,
                    isPlaying = playingVoiceId == voice.id,
                    onSynth = { if (synthVoice?.id == voice.id) synthVoice = null else synthVoice = voice },
                    onPreview = { previewVoice(voice) },
                    onFavorite = { toggleFavorite(voice) }
                )
            }
            // 加载更多指示
            if (isLoadingMore) {
                // Appended after the rows only while a further page is being fetched.
                item { SquareLoadingMore() }
            }
        }
    }

    // The dialog's voice id is cloneVoiceId, or the square voice id as text when that is blank.
    // For example, id 42 with a blank cloneVoiceId gives "42". Dismissing clears synthVoice, which
    // removes the dialog.
    if (synthVoice != null) {
        CloneSynthDialog(
            voice = CloneVoice(
                id = synthVoice!!.cloneVoiceId.ifBlank { synthVoice!!.id.toString() },
                name = synthVoice!!.name,
                modelKey = synthVoice!!.model
            ),
            points = quota,
            cloneModels = emptyList(),
            presets = emptyList(),
            onDismiss = { synthVoice = null },
            onVip = onShowVip,
            squareVoiceId = synthVoice!!.id,
            onSuccess = { Toast.makeText(context, "合成完成", Toast.LENGTH_SHORT).show() },
            onShareToMoment = onNavigateToHome
        )
    }
}

/**
 * Single-line field whose keyboard action is Search. Pressing that action calls onSearch, while
 * every text change goes only to onKeyword.
 */
@Composable
private fun SearchBar(keyword: String, onKeyword: (String) -> Unit, onSearch: () -> Unit) {
    OutlinedTextField(
        value = keyword,
        onValueChange = onKeyword,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        textStyle = TextStyle(color = Brand.cream),
        placeholder = { SquareSearchPlaceholder() },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Brand.cream,
            unfocusedTextColor = Brand.cream,
            focusedContainerColor = Brand.nightCard,
            unfocusedContainerColor = Brand.nightCard,
            cursorColor = Brand.amber,
            focusedBorderColor = Brand.amber,
            unfocusedBorderColor = Brand.mist
        )
    )
}
