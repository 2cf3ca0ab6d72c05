/*
 * Builds the community screen. The recommend tab is drawn by CommunityScreenContent, and the other
 * tabs are drawn as a LazyColumn filled by CommunityListContent. A publish button and several
 * sheets and dialogs sit on top, each shown while its state holder is non-null or true. Feed data
 * comes from CommunityViewModel flows, while topics and today's count are fetched once on entry.
 * The state holders are created here and passed down, so the tab content and the overlays read and
 * write the same values. Pending values in ComposerPrefillTarget, MomentReplyTarget and
 * MomentShareDraft are read here and cleared once consumed.
 */
package com.dratezo.tts.ui.community

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.CommunityTopic
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.data.model.TodayCount
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.settings.PhoneBindDialog
import kotlinx.coroutines.launch

/**
 * 社区页：推荐（全屏纵向翻页）与 动态 / 关注 / 贴吧 列表。ComposerPrefillTarget 与 MomentReplyTarget
 * 由其它页写入后回到此页，在这里读取（打开发布框 / 该动态的评论）。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityScreen(
    onNavigateSearch: () -> Unit,
    onOpenMessages: () -> Unit,
    onOpenUserProfile: (Int) -> Unit,
    onOpenTopic: (String) -> Unit,
    onNavigateVip: () -> Unit,
    onNavigateTts: () -> Unit,
    onOpenCommentDetail: (Moment, MomentComment) -> Unit,
) {
    val vm: CommunityViewModel = viewModel()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The cache is read on every recomposition. points and welcomeClaimed are seeded from it only
    // on first composition, so later cache changes don't reach them. A null user means not VIP, 0
    // points and not claimed.
    val me = UserInfoCache.get()
    val isVip = me?.isVip == true
    val moments = vm.moments.collectAsState()
    val posts = vm.posts.collectAsState()
    val postTotal = vm.postTotal.collectAsState()

    // The tab key starts at "recommend" and decides which content branch renders below.
    val tab = remember { mutableStateOf("recommend") }
    val category = remember { mutableStateOf("") }
    val featured = remember { mutableStateOf(false) }
    val topics = remember { mutableStateOf<List<CommunityTopic>>(emptyList()) }
    val today = remember { mutableStateOf<TodayCount?>(null) }
    val points = remember { mutableIntStateOf(me?.points ?: 0) }
    val pointsBounceKey = remember { mutableIntStateOf(0) }
    val welcomeClaimed = remember { mutableStateOf(me?.welcomeClaimed == true) }
    val claimFxCount = remember { mutableIntStateOf(0) }
    val showCategoryPicker = remember { mutableStateOf(false) }
    // A non-null id opens the comment sheet for that moment, and setting it to null closes the
    // sheet.
    val commentSheetId = remember { mutableStateOf<Int?>(null) }
    val commentFocusMomentId = remember { mutableIntStateOf(0) }
    // A moment placed here triggers one synthesis request and is then cleared.
    val synthTarget = remember { mutableStateOf<Moment?>(null) }
    // Starts true when a shared audio draft is pending, so the share card appears on entry.
    val showShareCard = remember { mutableStateOf(MomentShareDraft.audioBytes != null) }
    val momentComposer = remember { mutableStateOf(false) }
    val postComposer = remember { mutableStateOf(false) }
    val bindPhone = remember { mutableStateOf(false) }
    val postDetail = remember { mutableStateOf<CommunityPost?>(null) }
    // The same list state is passed to both branches, so one scroll position is kept across tab
    // switches.
    val listState = rememberLazyListState()

    // 定位权限回来：授予则按真实城市加载「同城」
    val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { res ->
        if (res.values.any { it }) scope.launch { applyNearbyLocation(vm, ctx) }
    }

    // Runs once when the screen enters composition. It syncs the view model's tab, loads topics
    // and today's count, and then checks the pending prefill and reply targets. A failed fetch is
    // ignored and leaves the empty or null default.
    LaunchedEffect(Unit) {
        vm.setTab(tab.value)
        (AppServices.communityRepo.topics() as? ApiResult.Success)?.data?.let { topics.value = it }
        (AppServices.communityRepo.todayCount() as? ApiResult.Success)?.data?.let { today.value = it }
        // 别处写入的预填文本 / 回复目标：读到即消费
        if (ComposerPrefillTarget.content.isNotBlank()) momentComposer.value = true
        // A positive momentId opens that moment's comment sheet and is cleared at once, so it
        // opens only one time. Prefill content, by contrast, stays until the composer closes.
        if (MomentReplyTarget.momentId > 0) { commentSheetId.value = MomentReplyTarget.momentId; MomentReplyTarget.clear() }
    }

    Box(Modifier.fillMaxSize().background(Color(0xFF101F33))) {
        // Both branches receive the same state holders, so category, points and open overlays
        // carry over when the tab changes.
        if (tab.value == "recommend") {
            // The value built by CommunityScreenContent is remembered per vm, so the arguments
            // captured on first composition, including plain values such as isVip and the user id,
            // are reused until vm changes. The result is then called with the current tab.
            remember(vm) {
                CommunityScreenContent(listState, onOpenUserProfile, commentSheetId, moments, ctx, onNavigateTts, synthTarget,
                    onOpenTopic, tab, vm, topics, onNavigateSearch, showCategoryPicker, points, pointsBounceKey, category, featured,
                    today, scope, locationLauncher, welcomeClaimed, claimFxCount, posts, postDetail, postTotal, me?.id ?: 0,
                    { id -> commentSheetId.value = id }, { _ -> onOpenMessages() }, isVip, onOpenCommentDetail, commentFocusMomentId)
            }(tab.value)
        } else {
            // Unlike the recommend branch, this builder is recreated on every recomposition and is
            // then applied to the LazyColumn's scope.
            val content = CommunityListContent(onNavigateSearch, onOpenTopic, showCategoryPicker, points, pointsBounceKey, tab,
                category, featured, topics, today, vm, ctx, scope, locationLauncher, welcomeClaimed, claimFxCount, posts,
                postDetail, postTotal, moments, me?.id ?: 0, onOpenUserProfile, { id -> commentSheetId.value = id },
                { _ -> onOpenMessages() }, isVip, onOpenCommentDetail, commentFocusMomentId, onNavigateTts, synthTarget)
            LazyColumn(Modifier.fillMaxSize().padding(top = 40.dp), state = listState) { content(this) }
        }
        // The handler is built from the current phone-binding status, the tab, and the bind-phone
        // and composer flags. It is rebuilt on each recomposition, so isBound() is read again
        // then.
        FloatingActionButton(
            onClick = OnBindPhoneOrComposer(PhoneAuthGate.isBound(), bindPhone, tab, postComposer, momentComposer),
            modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
        ) { Text("发布") }
    }

    // The picker lists every category, not just the header's first four. Choosing one hides the
    // sheet first and then applies the key through CategorySelected, which also receives the
    // location launcher.
    if (showCategoryPicker.value) {
        ModalBottomSheet(onDismissRequest = CategoryPickerDismiss(showCategoryPicker)) {
            Column(Modifier.padding(bottom = 24.dp)) {
                MOMENT_CATEGORIES.forEach { (k, lbl) ->
                    Text(lbl, Modifier.fillMaxWidth().clickable {
                        showCategoryPicker.value = false
                        CategorySelected(vm, ctx, scope, locationLauncher, category)(k)
                    }.padding(horizontal = 20.dp, vertical = 12.dp))
                }
            }
        }
    }
    // Only the sheet's own dismissal resets the id to null.
    commentSheetId.value?.let { mid ->
        ModalBottomSheet(onDismissRequest = { commentSheetId.value = null }, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) { with(CommentSheetContent(mid, commentSheetId, onOpenUserProfile, vm)) { invoke() } }
    }
    // After a post changes, the detail sheet closes and posts reload with the current featured
    // filter.
    postDetail.value?.let { p ->
        PostDetailSheet(p, onDismiss = { postDetail.value = null }, onChanged = { postDetail.value = null; vm.loadPosts(true, featured = featured.value) },
            onOpenUser = onOpenUserProfile)
    }
    // Prefill from another page takes priority, and a blank prefill falls back to the draft's
    // text. Dismissing clears the prefill but keeps the draft, while publishing clears both and
    // reloads moments.
    if (momentComposer.value) {
        val prefill = ComposerPrefillTarget.content
        MomentComposerSheet(
            isVip = isVip,
            initialContent = prefill.ifBlank { MomentShareDraft.content },
            onDismiss = { CloseMomentComposer(MomentShareDraft.audioBytes != null, momentComposer)(); ComposerPrefillTarget.clear() },
            onPublished = { momentComposer.value = false; ComposerPrefillTarget.clear(); MomentShareDraft.clear(); vm.loadMoments(true) },
            initialAudioBytes = MomentShareDraft.audioBytes,
            initialAudioName = MomentShareDraft.audioName,
            initialVoiceId = MomentShareDraft.voiceId,
            initialVoiceName = MomentShareDraft.voiceName,
            initialAudioDuration = MomentShareDraft.audioDuration,
        )
    }
    if (postComposer.value) {
        PostComposerSheet(onDismiss = ClosePostComposer(postComposer), onPublished = ClosePostComposerAndReload(vm, postComposer))
    }
    if (bindPhone.value) {
        // The dialog is always opened in the unbound state.
        PhoneBindDialog(isBound = false, onDismiss = BindPhoneDismiss(bindPhone), onBound = CloseBindPhone(bindPhone))
    }
    if (showShareCard.value) {
        // Edit hides the card and opens the moment composer, which then takes the draft's text,
        // audio and voice.
        MomentShareCard(onEdit = { showShareCard.value = false; momentComposer.value = true }, onDismiss = ShareCardClose(showShareCard))
    }
    // 克隆音色的合成弹窗由全局 GlobalMomentSynthHost 显示
    synthTarget.value?.let { m -> LaunchedEffect(m.id) { RequestVoiceSynth(m); SynthTargetClear(synthTarget)() } }
}
