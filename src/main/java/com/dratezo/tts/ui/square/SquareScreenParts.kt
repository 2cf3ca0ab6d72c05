/*
 * Collects the pieces of the voice square screen: fixed labels and spinners, the empty-state text,
 * the category chips, the voice card, callback classes for preview, favourite and synthesis taps,
 * and the suspend loader for paged voice lists. Screen state lives in MutableState holders owned
 * by the caller. The callback classes and loadVoices read and write those holders, while the
 * composables only read values and call lambdas. previewVoice and loadVoices both go through
 * SquareRepository and report outcomes by changing state or showing a toast.
 */
package com.dratezo.tts.ui.square

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.SquareSceneItem
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SquareRepository
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.tts.SQUARE_CATEGORIES
import com.dratezo.tts.util.BehaviorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SquareTitle() {
    Text("声音广场", color = Brand.Cream, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun SquareSubtitle() {
    Text("试听、收藏、一键合成", color = Brand.Fog, fontSize = 12.sp)
}

@Composable
internal fun SquareShareIcon() {
    Icon(Icons.Default.Share, "我的共享", tint = Brand.Amber)
}

@Composable
internal fun SquareHotLabel() {
    Text("热门", fontSize = 12.sp)
}

@Composable
internal fun SquareFavLabel() {
    Text("已收藏", fontSize = 12.sp)
}

@Composable
internal fun SquareSectionSpacer() {
    Spacer(Modifier.height(12.dp))
}

/**
 * Shows the message as given. An empty string still takes up the padded space, so the caller
 * decides when to include this.
 */
@Composable
internal fun SquareError(errorMsg: String) {
    Text(errorMsg, color = Brand.Danger, fontSize = 13.sp,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
}

@Composable
internal fun SquareLoading() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Brand.Amber)
    }
}

/**
 * A 24 dp spinner with a 2 dp stroke and less padding, lighter than SquareLoading.
 */
@Composable
internal fun SquareLoadingMore() {
    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), color = Brand.Amber, strokeWidth = 2.dp)
    }
}

@Composable
internal fun SquareEmpty(keyword: String, showFav: Boolean) {
    // showFav takes priority over the keyword: with favourites shown and keyword "abc", the text
    // is still the no-favourites message. A keyword that is only whitespace counts as none.
    val msg = when {
        showFav -> "还没有收藏的音色"
        keyword.isNotBlank() -> "没有找到「$keyword」相关音色"
        else -> "暂无音色"
    }
    Text(msg, color = Brand.Fog, fontSize = 14.sp,
        modifier = Modifier.fillMaxWidth().padding(32.dp))
}

@Composable
internal fun SquareSearchPlaceholder() {
    Text("搜索音色名称", color = Brand.Fog)
}

/** 场景专区（带左右边距）。 */
@Composable
internal fun SquareScenes(scenes: List<SquareSceneItem>, playingId: Int?, onPreview: (SquareVoice) -> Unit) {
    // Adds only the horizontal margin; playingId and the callback are forwarded unchanged.
    Box(Modifier.padding(horizontal = 16.dp)) {
        SquareSceneSection(scenes = scenes, onVoiceClick = onPreview, playingId = playingId)
    }
}

/** 分类筛选条："全部" 存为空字符串。 */
@Composable
internal fun SquareCategories(selected: String, onSelect: (String) -> Unit) {
    // The row scrolls horizontally, so any number of categories fits on one line.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        (listOf("全部") + SQUARE_CATEGORIES).forEach { cat ->
            val isSel = if (cat == "全部") selected.isBlank() else cat == selected
            // Tapping "全部" sends an empty string, and any other chip sends its own name. A
            // selected value of "" or whitespace highlights only "全部", and a selected value that
            // is not in the list highlights nothing.
            Surface(
                onClick = { onSelect(if (cat == "全部") "" else cat) },
                shape = RoundedCornerShape(8.dp),
                color = if (isSel) Brand.Amber else Brand.NightSurface
            ) {
                Text(cat, Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 12.sp,
                    color = if (isSel) Brand.NightDeep else Brand.Cream)
            }
        }
    }
}

/**
 * Wraps SquareVoiceCard with list padding and maps the screen's no-argument callbacks onto the
 * card's no-argument slots.
 */
@Composable
internal fun SquareVoiceItem(
    voice: SquareVoice,
    isFavorited: Boolean,
    isPlaying: Boolean,
    onSynth: () -> Unit,
    onPreview: () -> Unit,
    onFavorite: () -> Unit,
) {
    // Both the card body and the round play button go to onPreview here, and onSynth is wired to
    // the "同款" button.
    Box(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
        SquareVoiceCard(voice = voice, favorite = isFavorited, isPlaying = isPlaying,
            onClick = onPreview, onFavorite = onFavorite, onPreview = onPreview, onDemo = onSynth)
    }
}

/**
 * 广场音色卡片。两种调用方式共用：按音色回调（onPlayClick…）或无参回调（onClick…），
 * 后者缺省时转给前者。
 */
@Composable
fun SquareVoiceCard(
    voice: SquareVoice,
    isFavorited: Boolean = false,
    isPlaying: Boolean = false,
    onPlayClick: (SquareVoice) -> Unit = {},
    onFavoriteClick: (SquareVoice) -> Unit = {},
    onSynthClick: (SquareVoice) -> Unit = {},
    onPreviewStart: (SquareVoice) -> Unit = {},
    favorite: Boolean = isFavorited,
    onClick: () -> Unit = { onPlayClick(voice) },
    onFavorite: () -> Unit = { onFavoriteClick(voice) },
    onPreview: () -> Unit = { onPreviewStart(voice) },
    onDemo: () -> Unit = { onSynthClick(voice) },
) {
    // The whole card calls onClick, while the inner play circle, favourite icon and "同款" button
    // each handle their own taps.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Brand.NightCard,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // isPlaying turns the circle amber and shows a pause glyph; otherwise the circle shows
            // a play glyph.
            Surface(onClick = onPreview, modifier = Modifier.size(40.dp), shape = CircleShape,
                color = if (isPlaying) Brand.Amber else Brand.NightSurface) {
                Box(contentAlignment = Alignment.Center) {
                    Text(if (isPlaying) "❚❚" else "▶", color = if (isPlaying) Brand.NightDeep else Brand.Cream)
                }
            }
            Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(voice.name, color = Brand.Cream, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                // Owner and use count share one line; for example, ownerName "x" and useCount 12
                // give "@x · 12次使用".
                Text("@${voice.ownerName} · ${voice.useCount}次使用", color = Brand.Fog, fontSize = 11.sp, maxLines = 1)
                // The description line is dropped when it is blank, so a card has either two or
                // three text lines.
                if (voice.description.isNotBlank()) {
                    Text(voice.description, color = Brand.Fog, fontSize = 11.sp, maxLines = 2)
                }
            }
            IconButton(onClick = onFavorite) {
                // The favourite flag chooses the icon (filled or outlined), its content
                // description and its tint together.
                Icon(if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    if (favorite) "取消收藏" else "收藏", tint = if (favorite) Brand.Amber else Brand.Fog)
            }
            Surface(onClick = onDemo, shape = RoundedCornerShape(8.dp), color = Brand.Amber) {
                Text("同款", Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    color = Brand.NightDeep, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** 试听：再次点正在播放的音色则停止。 */
internal class SquareVoicePlayClick(
    private val scope: CoroutineScope,
    private val playingId: MutableState<Int?>,
    private val audioPlayer: SquareAudioPlayer,
    private val repo: SquareRepository,
    private val ctx: Context,
) : (SquareVoice) -> Unit {
    /**
     * Keeping the state and dependencies in fields lets one instance be passed wherever a
     * (SquareVoice) -> Unit callback is expected.
     */
    override fun invoke(voice: SquareVoice) = previewVoice(scope, playingId, audioPlayer, repo, ctx, voice)
}

/**
 * Has the same fields and the same delegation to previewVoice as SquareVoicePlayClick, so the play
 * and preview slots behave the same way.
 */
internal class SquareVoicePreviewClick(
    private val scope: CoroutineScope,
    private val playingId: MutableState<Int?>,
    private val audioPlayer: SquareAudioPlayer,
    private val repo: SquareRepository,
    private val ctx: Context,
) : (SquareVoice) -> Unit {
    override fun invoke(voice: SquareVoice) = previewVoice(scope, playingId, audioPlayer, repo, ctx, voice)
}

/** 收藏/取消收藏，成功后才改本地集合。 */
internal class SquareVoiceFavoriteClick(
    private val scope: CoroutineScope,
    private val repo: SquareRepository,
    private val ctx: Context,
    private val favoritedIds: MutableState<Set<Int>>,
) : (SquareVoice) -> Unit {
    override fun invoke(voice: SquareVoice) {
        scope.launch {
            // The current state is read when the coroutine runs, and it decides the call: an id
            // already in the set is unfavourited, otherwise it is favourited.
            val faved = voice.id in favoritedIds.value
            val result = if (faved) repo.unfavorite(voice.id) else repo.favorite(voice.id)
            if (result is ApiResult.Success) {
                // Assigning a new set, instead of changing the old one, is what makes the state
                // change visible. For example, {3, 7} becomes {3} after voice 7 is unfavourited.
                favoritedIds.value = if (faved) favoritedIds.value - voice.id else favoritedIds.value + voice.id
            } else {
                // Any non-success result only shows a toast. The set is left untouched, so the
                // heart keeps its old look.
                Toast.makeText(ctx, "操作失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/**
 * Only records the chosen voice in shared state; no network call happens here.
 */
internal class SquareVoiceSynthClick(private val synthVoice: MutableState<SquareVoice?>) : (SquareVoice) -> Unit {
    override fun invoke(voice: SquareVoice) {
        synthVoice.value = voice
    }
}

/**
 * Toggles a preview for one voice using playingId, which holds the id of the playing voice or
 * null.
 */
internal fun previewVoice(
    scope: CoroutineScope,
    playingId: MutableState<Int?>,
    player: SquareAudioPlayer,
    repo: SquareRepository,
    context: Context,
    voice: SquareVoice,
) {
    // Tapping the voice that is already playing stops it instead of restarting it.
    if (playingId.value == voice.id) {
        player.stopPreview()
        playingId.value = null
        return
    }
    // The play report is sent before the detail call, so it is counted even when no audio is found
    // or the call fails.
    BehaviorReporter.report("play", "voice", voice.id.toString())
    // While the detail call is pending, any voice that was already playing keeps playing and
    // playingId stays unchanged.
    scope.launch {
        // The preview URL is fetched from the detail call on every tap. An empty URL and a
        // failed call each get their own toast.
        val result = repo.getDetail(voice.id)
        if (result is ApiResult.Success) {
            val previewUrl = result.data.previewUrl
            if (previewUrl.isNotEmpty()) {
                // The first callback marks this voice as playing and the second clears the
                // mark, so only the callbacks change the playing state.
                player.playUrl(previewUrl, voice.id.toString(),
                    PreviewVoiceStart(voice, playingId),
                    PreviewVoiceStop(playingId)
                )
            } else {
                Toast.makeText(context, "暂无试听音频", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "试听加载失败", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Loads one page into the caller's state holders and must be called from a coroutine. Page 1
 * rebuilds the list, and any other page number extends it.
 */
internal suspend fun loadVoices(
    repo: SquareRepository,
    pageSize: Int,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    errorMsg: MutableState<String>,
    showFav: MutableState<Boolean>,
    sortBy: MutableState<String>,
    keyword: MutableState<String>,
    selectedCategory: MutableState<String>,
    totalCount: MutableIntState,
    voices: MutableState<List<SquareVoice>>,
    currentPage: MutableIntState,
    page: Int,
) {
    // Page 1 uses the full-list spinner and later pages use the footer spinner, so the two
    // flags never mix.
    if (page == 1) isLoading.value = true else isLoadingMore.value = true
    // Clearing the error first hides a message left by an earlier failure while the new request
    // runs.
    errorMsg.value = ""
    // The favourites view always asks for "hot" order and drops the category filter, whatever
    // chip or category was chosen before.
    val result = repo.listVoices(
        page, pageSize, if (showFav.value) "hot" else sortBy.value,
        keyword = keyword.value,
        category = if (!showFav.value) selectedCategory.value else ""
    )
    if (result is ApiResult.Success) {
        // total is updated on every successful page, so it follows the server even while pages are
        // being appended.
        totalCount.intValue = result.data.total
        // Page 1 replaces the list and later pages are appended. currentPage only advances on
        // success, so a failed page is requested again with the same number.
        if (page == 1) voices.value = result.data.voices
        else voices.value = voices.value + result.data.voices
        currentPage.intValue = page
    } else {
        // A failure leaves voices and currentPage as they were, so the list already on screen
        // stays.
        errorMsg.value = "加载失败，请重试"
    }
    // Clears the same flag that was set at the start, after success and failure alike.
    if (page == 1) isLoading.value = false else isLoadingMore.value = false
}
