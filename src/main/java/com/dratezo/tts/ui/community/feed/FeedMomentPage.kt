/*
 * Renders one full-screen feed entry for a Moment: a background from its first usable image or
 * cover, a centred audio player with a wave, the author handle and collapsible text at the bottom
 * left, and an action column on the right. Interaction state is seeded from the Moment and keyed
 * on its id. Follow, like and favourite change that state at once, and each change is reverted
 * with a toast when its repository call returns ApiResult.Error. The coin count changes only after
 * a successful reply whose message does not signal a limit. While active, the page publishes its
 * cover URL to FeedCoverStore, and on deactivation it clears the store only if the store still
 * holds that same URL.
 */
package com.dratezo.tts.ui.community.feed

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.fullAudioUrl
import kotlinx.coroutines.launch

/**
 * 单条分享作品的全屏页：
 *  - 模糊封面（images[0] 或 cover）作为背景，无封面时显示星点
 *  - 中央播放器 + 音波
 *  - 左下：@作者 + 标题
 *  - 右侧：FeedActionColumn（头像+关注 + 赞/评/投币/收藏/分享）
 *
 * @param moment 当前作品
 * @param active 当前页是否处于激活状态
 */
@Composable
fun FeedMomentPage(
    moment: Moment,
    active: Boolean,
    onAvatar: (Int) -> Unit,
    onComment: (Moment) -> Unit,
    onUseVoice: (Moment) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Captured here so the coroutine callbacks below can show Toasts without reading composition
    // locals.
    val context = LocalContext.current
    // This scope is cancelled when the page leaves composition, so rollback or toast code waiting
    // on an in-flight request may not run after that.
    val scope = rememberCoroutineScope()
    //  本地互动状态：点击后乐观更新，接口失败时回滚
    var liked by remember(moment.id) { mutableStateOf(moment.liked) }
    // Every remember here is keyed on moment.id, so when this slot shows another Moment the
    // toggles and counts are reseeded from the new Moment instead of carrying over the previous
    // page's taps.
    var favorited by remember(moment.id) { mutableStateOf(moment.favorited) }
    var following by remember(moment.id) { mutableStateOf(moment.isFollowing) }
    // Counts are only adjusted locally by ±1 and never re-read from the server after a toggle.
    var likeCount by remember(moment.id) { mutableIntStateOf(moment.likeCount) }
    var favCount by remember(moment.id) { mutableIntStateOf(moment.favoriteCount) }
    //  投币数：后端回 success 才 +1
    var coinCount by remember(moment.id) { mutableIntStateOf(moment.coinCount) }
    //  分享底部弹窗开关
    var showShare by remember(moment.id) { mutableStateOf(false) }
    //  标题展开/收起
    var expanded by remember(moment.id) { mutableStateOf(false) }
    //  标题是否被截断 —— 仅当真的溢出 3 行才显示"展开"按钮
    var titleOverflow by remember(moment.id) { mutableStateOf(false) }
    // Unlike the state above, this is not keyed on moment.id.
    val scrollState = rememberScrollState()

    // Paired hashtags are blanked, then any stray '#', then the text is trimmed. For example, "hi
    // #tag# there" becomes "hi   there" with the inner spaces kept. Text made only of tags becomes
    // blank, so it falls back to voiceName and then to "一段声音".
    val title = moment.content?.let { c ->
        c.replace(Regex("#[^#\\n]*#"), " ")
            .replace(Regex("#"), " ")
            .trim()
            .takeIf { it.isNotBlank() }
    } ?: moment.voiceName?.takeIf { it.isNotBlank() } ?: "一段声音"
    // Blank or missing names fall back to "TA". This value also feeds the avatar text in the
    // action column.
    val authorName = moment.authorName?.takeIf { it.isNotBlank() } ?: "TA"
    // A missing audioPath reaches FeedAudioPlayer as an empty string rather than null.
    val audioPath = moment.audioPath.orEmpty()
    // Only images[0] is checked. If it is blank, the cover field is used, and later images are
    // ignored. For example, images = ["", "b.jpg"] with no cover gives null.
    val cover = (moment.images?.firstOrNull()?.takeIf { it.isNotBlank() }
        ?: moment.cover?.takeIf { it.isNotBlank() })
    // coverUrl is null exactly when no usable image exists. That null check picks the star
    // background and the darker-background colour set used below.
    val coverUrl = cover?.let { fullAudioUrl(it) }

    //  激活时把当前页封面写入 FeedCoverStore；
    //  未激活且 store 中仍是本页封面时清除
    LaunchedEffect(coverUrl, active) {
        // The equality check keeps a page that is turning inactive from clearing a cover that the
        // newly active page has already set.
        if (active) FeedCoverStore.set(coverUrl)
        else if (FeedCoverStore.url.value == coverUrl) FeedCoverStore.clear()
    }

    // Children are drawn in declaration order: background, stars, player, text, action column and
    // then the share sheet on top.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // 背景：模糊封面 + 星点
        FeedBlurBackground(imageUrl = coverUrl, modifier = Modifier.fillMaxSize())
        // Stars are drawn over the blur background only when there is no cover.
        if (coverUrl == null) FeedStars(modifier = Modifier.fillMaxSize())

        // 中央播放器：居中后整体下移 60dp，横向留白 108dp
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 108.dp)
                .padding(bottom = 200.dp)
                .offset(y = 60.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The player receives the same coverUrl as the background, plus the page's active flag
            // unchanged.
            FeedAudioPlayer(
                url = audioPath,
                active = active,
                coverUrl = coverUrl,
            )
            Spacer(Modifier.height(16.dp))
            FeedWave()
        }

        // 左下角：@作者 + 完整正文（最多 3 行后尾部"展开"）
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(
                    //  end 留出 170dp 给右侧操作栏
                    start = 34.dp,
                    end = 170.dp,
                    bottom = 26.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each text colour in this column switches between white when a cover exists and a
            // fixed tint when it does not.
            Text(
                text = "@$authorName",
                color = if (coverUrl != null) Color.White else Color(0xFFD6DCE0),
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(14.dp))
            //    标题：最多 3 行；超过则显示"展开"按钮
            //    区域最大高度 120dp，内容可纵向滚动
            Box(modifier = Modifier.fillMaxWidth()) {
                // At default font scale, 24sp lines fit five to the 120dp cap, so a longer
                // expanded title scrolls inside this box.
                Column(
                    modifier = Modifier
                        .heightIn(max = 120.dp)
                        .verticalScroll(scrollState)
                        .padding(end = 16.dp),
                ) {
                    // titleOverflow is only written while collapsed. Once expanded, maxLines is
                    // unlimited and hasVisualOverflow would be false, so the flag keeps its true
                    // value and the "收起" button stays visible.
                    Text(
                        text = title,
                        color = if (coverUrl != null) Color.White else Color(0xFFEDEBE2),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light,
                        letterSpacing = 1.sp,
                        lineHeight = 24.sp,
                        maxLines = if (expanded) Int.MAX_VALUE else 3,
                        overflow = if (expanded) TextOverflow.Visible else TextOverflow.Ellipsis,
                        onTextLayout = { r ->
                            if (!expanded) titleOverflow = r.hasVisualOverflow
                        },
                    )
                }
                // 展开后显示右侧半透明白色滑块
                if (expanded && titleOverflow) {
                    // The bar is fixed at 80dp and centred, and it does not track scrollState.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .width(4.dp)
                            .height(80.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color.White.copy(alpha = 0.45f)),
                    )
                }
            }
            //  展开/收起按钮：仅在标题被截断时显示，避免无意义入口
            if (titleOverflow) {
                // Tapping flips expanded, which changes maxLines and overflow on the title above
                // and swaps the label.
                Text(
                    text = if (expanded) "收起" else "展开",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(
                            if (coverUrl != null) Color.Black.copy(alpha = 0.3f)
                            else Color(0x33243347),
                        )
                        .clickable { expanded = !expanded }
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    color = if (coverUrl != null) Color.White else Color(0xFFC8D2C8),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.End,
                )
            }
            Spacer(Modifier.height(10.dp))
            // The whole Moment is handed to onUseVoice; this page does nothing else on tap.
            Text(
                text = "🔗 合成同款音色",
                modifier = Modifier
                    .clip(RoundedCornerShape(40.dp))
                    .background(Color(0x33243347))
                    .clickable { onUseVoice(moment) }
                    .padding(horizontal = 18.dp, vertical = 8.dp),
                color = if (coverUrl != null) Color.White else Color(0xFFC8D2C8),
                fontSize = 14.sp,
            )
        }

        //  右侧操作栏（真实数据 + 后端 API），下移 130dp
        FeedActionColumn(
            avatarText = authorName,
            avatarUrl = moment.authorAvatar.orEmpty(),
            likeCount = likeCount,
            commentCount = moment.commentCount,
            coinCount = coinCount,           //  投币数
            favoriteCount = favCount,         //  收藏单独显示
            liked = liked,
            favorited = favorited,
            following = following,
            onAvatar = { onAvatar(moment.userId) },
            onFollow = {
                // 乐观更新
                val next = !following
                following = next
                scope.launch {
                    // toggleFollow is given only the user id. On error, following returns to
                    // !next, the value from before the tap.
                    val r = AppServices.socialRepo.toggleFollow(moment.userId)
                    if (r is ApiResult.Error) {
                        following = !next
                        Toast.makeText(
                            context,
                            r.message.ifBlank { "操作失败" },
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            },
            onLike = {
                val next = !liked
                liked = next
                likeCount += if (next) 1 else -1
                scope.launch {
                    // The like count is reverted in the opposite direction. For example, if
                    // unliked with 10 likes, a tap shows liked with 11; an error restores unliked
                    // with 10.
                    val r = AppServices.communityRepo.likeMoment(moment.id)
                    if (r is ApiResult.Error) {
                        liked = !next
                        likeCount += if (next) -1 else 1
                        Toast.makeText(
                            context,
                            r.message.ifBlank { "操作失败" },
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            },
            onComment = { onComment(moment) },
            onCoin = {
                //    不做乐观更新：先弹 toast，后端回 success 且未提示上限时才 coinCount += 1
                scope.launch {
                    // There is no optimistic step here, so the count and toast wait for the reply.
                    when (val r = AppServices.communityRepo.coinMoment(moment.id)) {
                        is ApiResult.Success -> {
                            val msg = r.data.ifBlank { "投积分成功" }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            // A success whose message contains "最多", "上限" or "不能" is still shown
                            // but treated as refused. A blank message becomes "投积分成功" and counts
                            // as +1.
                            if (!msg.contains("最多") && !msg.contains("上限") && !msg.contains("不能")) {
                                coinCount += 1
                            }
                        }
                        is ApiResult.Error -> {
                            // The error toast shows r.message as is, without the "操作失败" fallback
                            // used by the other actions.
                            Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },
            onFavorite = {
                val next = !favorited
                favorited = next
                favCount += if (next) 1 else -1
                scope.launch {
                    // Favourite follows the same flip, adjust and revert-on-error pattern as like,
                    // using favorited and favCount.
                    val r = AppServices.communityRepo.favoriteMoment(moment.id)
                    if (r is ApiResult.Error) {
                        favorited = !next
                        favCount += if (next) -1 else 1
                        Toast.makeText(
                            context,
                            r.message.ifBlank { "操作失败" },
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            },
            onMore = { showShare = true },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 20.dp)
                .offset(y = 130.dp),
        )
        //  分享底部弹窗
        if (showShare) {
            // Declared last so it draws above the page; dismissing it resets showShare, and since
            // that flag is keyed on moment.id a new Moment starts with the sheet closed.
            MomentShareSheet(moment = moment, onDismiss = { showShare = false })
        }
    }
}
