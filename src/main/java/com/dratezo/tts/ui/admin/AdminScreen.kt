/*
 * Builds the admin console. AdminScreen owns the state for the overview, the announcement editor
 * and the clone-voice tabs, chooses a tab body by index, and draws the announcement dialog and the
 * two-step delete dialogs above the tabs. Helpers such as loadAll, refreshAnn, loadCloneVoices and
 * previewVoice launch coroutines on the screen's scope and write their results back into the state
 * holders they are given. AdminCache provides starting values for the overview so earlier data
 * shows at once. The feedback, orders and operations tabs keep their own local state and fetch
 * when they enter composition or when a key such as a reload counter or a day range changes.
 */
package com.dratezo.tts.ui.admin

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.cache.AdminCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.model.AdminCloneVoiceItem
import com.dratezo.tts.data.model.AdminDashboard
import com.dratezo.tts.data.model.AdminOrder
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.OnlinePeak
import com.dratezo.tts.data.model.OpsDauData
import com.dratezo.tts.data.model.OpsFunnelData
import com.dratezo.tts.data.model.OpsRetentionRow
import com.dratezo.tts.data.model.OpsRevenueData
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.model.TrendPoint
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 管理后台：顶部可滚动 Tab，下方为各 Tab 内容。NotificationRouter 通过 AdminTarget 指定初始 Tab
 * （4 = 反馈，9 = 共享审核，14 = 举报/审核）。
 */
@Composable
fun AdminScreen() {
    val repo = AppServices.adminRepo
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Positions in this list must match the branches of the when below. Index 14 has no branch of
    // its own and falls to else.
    val tabs = listOf("概览", "公告", "用户", "克隆音色", "反馈", "订单", "黑名单", "管理员", "达人", "共享审核", "社区", "开放平台", "运营", "留存", "内容审核")
    // A negative target means none was requested, so the overview tab (0) opens.
    val tab = remember { mutableIntStateOf(AdminTarget.get().let { if (it >= 0) it else 0 }) }
    // Cleared after the first composition has read it, so a later visit to the screen does not
    // reopen the same tab.
    LaunchedEffect(Unit) { AdminTarget.reset() }

    // 概览
    val dashboard = remember { mutableStateOf(AdminCache.dashboard) }
    val announcements = remember { mutableStateOf(AdminCache.announcements) }
    val activeUsers = remember { mutableStateOf(AdminCache.activeUsers) }
    val pointsRanking = remember { mutableStateOf(AdminCache.pointsRanking) }
    val featureUsage = remember { mutableStateOf(AdminCache.featureUsage) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val activeDays = remember { mutableIntStateOf(7) }
    val rankingDays = remember { mutableIntStateOf(30) }
    val onlineCount = remember { mutableIntStateOf(0) }
    val trend = remember { mutableStateOf<List<TrendPoint>>(emptyList()) }
    val peaks = remember { mutableStateOf<List<OnlinePeak>>(emptyList()) }
    val reloadAll = ReloadAllAction(scope, dashboard, announcements, activeUsers, pointsRanking, featureUsage, repo, isLoading, errorMsg, activeDays, rankingDays, onlineCount, trend, peaks)
    // Runs once when the screen enters composition.
    LaunchedEffect(Unit) { reloadAll() }

    // 公告编辑
    val showAnnDialog = remember { mutableStateOf(false) }
    val editAnn = remember { mutableStateOf<Announcement?>(null) }
    val annTitle = remember { mutableStateOf("") }
    val annContent = remember { mutableStateOf("") }

    // 克隆音色
    val cloneGroups = remember { mutableStateOf<List<AdminCloneVoiceGroup>>(emptyList()) }
    val cloneTotal = remember { mutableIntStateOf(0) }
    val clonePage = remember { mutableIntStateOf(1) }
    val cloneKeyword = remember { mutableStateOf("") }
    val cloneLoading = remember { mutableStateOf(false) }
    // -1 means no user group is expanded; CloneVoiceGroupCard compares it to group.userId.
    val expandedUserId = remember { mutableIntStateOf(-1) }
    // previewingVoiceId marks a voice whose audio is still loading; playingVoiceId marks the one
    // currently playing. previewVoice sets them in that order.
    val previewingVoiceId = remember { mutableStateOf<String?>(null) }
    val playingVoiceId = remember { mutableStateOf<String?>(null) }
    val currentMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val deleteConfirm1 = remember { mutableStateOf<Pair<String, String>?>(null) }
    val deleteConfirm2 = remember { mutableStateOf(false) }
    // Releases any preview player when the screen leaves composition, so audio does not keep
    // playing after it.
    DisposableEffect(Unit) { onDispose { currentMediaPlayer.value?.release(); currentMediaPlayer.value = null } }

    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        ScrollableTabRow(selectedTabIndex = tab.intValue, containerColor = MaterialTheme.colorScheme.surface, contentColor = MaterialTheme.colorScheme.primary, edgePadding = 0.dp) {
            AdminTabsContent(tabs, tab)
        }
        Spacer(Modifier.height(8.dp))
        errorMsg.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        Column(Modifier.weight(1f)) {
            // Each branch enters composition only while its tab is selected. Tab-local state
            // created inside a branch, such as retention, is therefore discarded and fetched again
            // whenever the tab is reopened.
            when (tab.intValue) {
                0 -> DashboardTab(dashboard.value, onlineCount.intValue, trend.value, peaks.value, activeUsers.value, pointsRanking.value, featureUsage.value, activeDays, rankingDays, isLoading.value, reloadAll,
                    ActiveDaysChanged(scope, activeDays, repo, activeUsers), remember { RankingDaysChanged(scope, rankingDays, repo, pointsRanking, featureUsage) })
                1 -> AnnouncementsTab(announcements.value, ResetAnnouncementEditorAction(editAnn, annTitle, annContent, showAnnDialog),
                    EditAnnouncementAction(editAnn, annTitle, annContent, showAnnDialog), DeleteAnnouncementAction(scope, repo, announcements))
                2 -> AdminUsersTab(repo, scope)
                3 -> CloneVoicesTab(scope, repo, cloneGroups, cloneTotal, clonePage, cloneKeyword, cloneLoading, expandedUserId, previewingVoiceId, playingVoiceId, errorMsg,
                    PreviewVoiceAction(scope, currentMediaPlayer, playingVoiceId, previewingVoiceId, context, repo, errorMsg), SetDeleteConfirm(deleteConfirm1))
                4 -> FeedbackTab(repo)
                5 -> OrdersTab(repo, scope)
                6 -> AdminBlacklistTab(repo, scope)
                7 -> AdminAdminsTab(repo, scope)
                8 -> AdminTalentTab(repo, scope)
                9 -> AdminShareReviewTab(repo, scope)
                10 -> AdminCommunityTab()
                11 -> AdminOpenApiTab()
                12 -> OpsTab()
                13 -> Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    val retention = remember { mutableStateOf<List<OpsRetentionRow>>(emptyList()) }
                    // A failed retention request leaves the list empty.
                    LaunchedEffect(Unit) { AppServices.opsRepo.getRetention(30).getOrNull()?.let { retention.value = it } }
                    AdminCheckinTrendCard()
                    OpsRetentionSection(retention.value)
                }
                else -> AdminAuditTab()
            }
        }
    }

    // The dialog reads editAnn to decide its title and passes the shared title and content fields
    // to the editor and the save button.
    if (showAnnDialog.value) {
        AlertDialog(
            onDismissRequest = hideAnnDialogAction(showAnnDialog),
            title = { AnnDialogTitle(editAnn) },
            text = { AdminAnnotationEditorContent(annTitle, annContent) },
            confirmButton = { SaveAnnouncementButton(scope, showAnnDialog, repo, editAnn, annTitle, annContent, announcements) },
            dismissButton = { AnnDialogDismissButton(showAnnDialog) },
        )
    }
    // 删除克隆音色：两步确认
    if (deleteConfirm1.value != null && !deleteConfirm2.value) {
        AlertDialog(
            onDismissRequest = AdminClearDeleteConfirm1Action(deleteConfirm1),
            title = { Text("删除音色") },
            text = { DeleteConfirmText(deleteConfirm1) },
            confirmButton = { AdminDeleteConfirm2Button(deleteConfirm2) },
            dismissButton = { AdminDeleteConfirm1TextButton(deleteConfirm1) },
        )
    }
    // Step two needs both a target and deleteConfirm2. Its dismiss and cancel actions receive both
    // holders.
    if (deleteConfirm1.value != null && deleteConfirm2.value) {
        AlertDialog(
            onDismissRequest = DeleteDismiss(deleteConfirm2, deleteConfirm1),
            title = { Text("再次确认") },
            text = { DeleteConfirm2Text(deleteConfirm1) },
            confirmButton = { DeleteConfirmButton(scope, deleteConfirm1, repo, cloneLoading, cloneKeyword, clonePage, cloneGroups, cloneTotal, errorMsg, deleteConfirm2) },
            dismissButton = { TextButton(onClick = DeleteCancel(deleteConfirm2, deleteConfirm1)) { Text("取消") } },
        )
    }
}

/** 加载概览页全部数据，成功的部分写入 AdminCache。 */
internal fun loadAll(
    scope: CoroutineScope, dashboard: MutableState<AdminDashboard?>, announcements: MutableState<List<Announcement>>,
    activeUsers: MutableState<List<ActiveUser>>, pointsRanking: MutableState<List<PointsRankItem>>, featureUsage: MutableState<List<FeatureUsageItem>>,
    repo: AdminRepository, isLoading: MutableState<Boolean>, errorMsg: MutableState<String?>, activeDays: MutableIntState, rankingDays: MutableIntState,
    onlineCount: MutableIntState, trend: MutableState<List<TrendPoint>>, peaks: MutableState<List<OnlinePeak>>,
) {
    // The calls run one after another, so the load takes as long as all of them together. Only a
    // dashboard failure sets errorMsg; other failures are dropped and leave the earlier values in
    // place.
    scope.launch {
        // Clears the previous error at the start, so a stale message disappears once a reload
        // begins.
        isLoading.value = true; errorMsg.value = null
        when (val r = repo.getDashboard()) {
            is ApiResult.Success -> { dashboard.value = r.data; AdminCache.dashboard = r.data }
            is ApiResult.Error -> errorMsg.value = r.message
        }
        AdminLoadOnlineCount(repo)().getOrNull()?.let { onlineCount.intValue = it }
        AdminLoadAnnouncements(repo)().getOrNull()?.let { announcements.value = it; AdminCache.announcements = it }
        loadActiveUsers(repo, activeDays).getOrNull()?.let { activeUsers.value = it; AdminCache.activeUsers = it }
        loadPointsRanking(repo, rankingDays).getOrNull()?.let { pointsRanking.value = it; AdminCache.pointsRanking = it }
        AdminLoadFeatureUsage(repo, rankingDays)().getOrNull()?.let { featureUsage.value = it; AdminCache.featureUsage = it }
        // Trend and peaks are not stored in AdminCache and start empty on each visit.
        loadDailyTrend(repo).getOrNull()?.let { trend.value = it }
        loadOnlinePeaks(repo).getOrNull()?.let { peaks.value = it }
        // isLoading is reset only here, after the last call returns.
        isLoading.value = false
    }
}

/**
 * Thin accessors that read or write one state holder each, with no checks.
 */
internal fun getActiveDays(state: MutableIntState): Int = state.intValue
internal fun setActiveDays(state: MutableIntState, days: Int) { state.intValue = days }
internal fun setActiveUsers(state: MutableState<List<ActiveUser>>, users: List<ActiveUser>) { state.value = users }

/** 重新拉取公告列表。 */
internal fun refreshAnn(scope: CoroutineScope, repo: AdminRepository, announcements: MutableState<List<Announcement>>) {
    // A failed request is dropped, and the list and cache keep their earlier contents.
    scope.launch { repo.getAnnouncements().getOrNull()?.let { announcements.value = it; AdminCache.announcements = it } }
}

internal fun loadCloneVoices(
    scope: CoroutineScope, repo: AdminRepository, cloneLoading: MutableState<Boolean>, cloneKeyword: MutableState<String>, clonePage: MutableIntState,
    cloneGroups: MutableState<List<AdminCloneVoiceGroup>>, cloneTotal: MutableIntState, errorMsg: MutableState<String?>,
) {
    scope.launch {
        cloneLoading.value = true
        // Reads the current keyword and page when the coroutine runs, so a caller must update them
        // before calling.
        when (val r = repo.getCloneVoices(cloneKeyword.value, clonePage.intValue)) {
            is ApiResult.Success -> { cloneGroups.value = r.data.first; cloneTotal.intValue = r.data.second }
            is ApiResult.Error -> errorMsg.value = r.message
        }
        cloneLoading.value = false
    }
}

/**
 * Thin accessors with no checks, like the ones above.
 */
internal fun setClonePage(state: MutableIntState, page: Int) { state.intValue = page }
internal fun setCloneKeyword(state: MutableState<String>, keyword: String) { state.value = keyword }
internal fun getDeleteConfirm1(state: MutableState<Pair<String, String>?>): Pair<String, String>? = state.value
internal fun setDeleteConfirm1(state: MutableState<Pair<String, String>?>, value: Pair<String, String>?) { state.value = value }
internal fun setDeleteConfirm2(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** 试听克隆音色：再次点击正在播放的音色则停止。 */
internal fun previewVoice(
    scope: CoroutineScope, currentMediaPlayer: MutableState<MediaPlayer?>, playingVoiceId: MutableState<String?>, previewingVoiceId: MutableState<String?>,
    ctx: Context, repo: AdminRepository, errorMsg: MutableState<String?>, voiceId: String,
) {
    // Any player in use is released first, so at most one preview is audible.
    currentMediaPlayer.value?.release(); currentMediaPlayer.value = null
    // Tapping the voice that is playing only stops it; no request is made.
    if (playingVoiceId.value == voiceId) { playingVoiceId.value = null; return }
    playingVoiceId.value = null
    previewingVoiceId.value = voiceId
    scope.launch {
        when (val r = previewCloneVoice(repo, voiceId)) {
            is ApiResult.Success -> try {
                // A result starting with "http" is played as a URL. Any other result is decoded
                // from Base64 into admin_preview.mp3 in the cache directory, and that file is
                // overwritten on each preview.
                val source = if (r.data.startsWith("http")) r.data else File(ctx.cacheDir, "admin_preview.mp3").apply { writeBytes(Base64.decode(r.data, Base64.DEFAULT)) }.absolutePath
                val player = MediaPlayer()
                // A player that fails during setup is released before the error is rethrown to the
                // outer catch, which writes a playback-failure message.
                try {
                    player.setDataSource(source)
                    // On completion only the playing id is cleared; the finished player stays in
                    // currentMediaPlayer until the next preview or disposal releases it.
                    player.setOnCompletionListener { playingVoiceId.value = null }
                    player.prepare(); player.start()
                } catch (e: Exception) { player.release(); throw e }
                // Releases any player that another preview stored while this one was loading, so
                // only the newest is kept.
                currentMediaPlayer.value?.release()
                currentMediaPlayer.value = player
                playingVoiceId.value = voiceId
            } catch (e: Exception) { errorMsg.value = "播放失败: ${e.message}" }
            is ApiResult.Error -> errorMsg.value = r.message
        }
        // Runs after both success and error, which re-enables the voice's button.
        previewingVoiceId.value = null
    }
}

@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    Surface(modifier, shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(10.dp)) {
            Text(label, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            Text(value, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun DayChips(days: List<Int>, selected: Int, onSelect: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        days.forEach { d -> FilterChip(selected = selected == d, onClick = { onSelect(d) }, label = { Text("${d}天") }) }
    }
}

@Composable
private fun DashboardTab(
    d: AdminDashboard?, online: Int, trend: List<TrendPoint>, peaks: List<OnlinePeak>, activeUsers: List<ActiveUser>,
    ranking: List<PointsRankItem>, usage: List<FeatureUsageItem>, activeDays: MutableIntState, rankingDays: MutableIntState,
    loading: Boolean, onReload: () -> Unit, onActiveDays: (Int) -> Unit, onRankingDays: (Int) -> Unit,
) {
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("在线 $online 人", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                TextButton(onClick = onReload) { Text("刷新") }
            }
            if (loading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.primary)
        }
        // The stat rows appear only once a dashboard has loaded or been read from the cache.
        if (d != null) item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                StatCard("总用户", "${d.totalUsers}", Modifier.weight(1f)); StatCard("今日新增", "${d.todayUsers}", Modifier.weight(1f)); StatCard("今日合成", "${d.todayTTS}", Modifier.weight(1f))
            }
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                StatCard("总合成", "${d.totalTTS}", Modifier.weight(1f)); StatCard("今日消耗", "${d.todayConsumed}", Modifier.weight(1f)); StatCard("克隆音色", "${d.cloneVoices}", Modifier.weight(1f))
            }
        }
        item {
            Text("近 30 天登录 / 合成用户", fontWeight = FontWeight.SemiBold)
            // takeLast(5) keeps the month-day part of a yyyy-MM-dd string as the chart label.
            AdminLineChart(trend.map { it.date.takeLast(5) to it.loginUsers }, MaterialTheme.colorScheme.primary)
            AdminLineChart(trend.map { it.date.takeLast(5) to it.ttsUsers }, Color(0xFF16A34A))
            Text("近 7 天在线峰值", fontWeight = FontWeight.SemiBold)
            AdminLineChart(peaks.map { it.date.takeLast(5) to it.peak }, Color(0xFFD97706))
        }
        item {
            Text("活跃用户", fontWeight = FontWeight.SemiBold)
            DayChips(listOf(1, 7, 30), activeDays.intValue, onActiveDays)
        }
        items(activeUsers) { u -> Text("${u.username} · ${u.email} · ${u.points} 积分 · ${u.lastActive?.take(16) ?: ""}", style = MaterialTheme.typography.bodySmall) }
        item {
            Text("积分消耗排行", fontWeight = FontWeight.SemiBold)
            DayChips(listOf(7, 30, 90), rankingDays.intValue, onRankingDays)
        }
        items(ranking) { r -> Text("${r.username} · ${r.generationCount} 次 · ${r.totalCost} 积分", style = MaterialTheme.typography.bodySmall) }
        item { Text("功能使用", fontWeight = FontWeight.SemiBold) }
        items(usage) { f -> Text("${f.feature} · ${f.usageCount} 次 · ${f.uniqueUsers} 人", style = MaterialTheme.typography.bodySmall) }
    }
}

@Composable
private fun AnnouncementsTab(list: List<Announcement>, onNew: () -> Unit, onEdit: (Announcement) -> Unit, onDelete: (Announcement) -> Unit) {
    Column {
        Button(onClick = onNew) { Text("新建公告") }
        Spacer(Modifier.height(8.dp))
        val content = AnnouncementsTabItemContent(list, onEdit, onDelete)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Announcement ids are the LazyColumn keys and must be unique.
            items(list.size, key = { list[it].id }) { i -> content.invoke(this, i) }
        }
    }
}

@Composable
private fun CloneVoicesTab(
    scope: CoroutineScope, repo: AdminRepository, groups: MutableState<List<AdminCloneVoiceGroup>>, total: MutableIntState, page: MutableIntState,
    keyword: MutableState<String>, loading: MutableState<Boolean>, expandedUserId: MutableIntState, previewingVoiceId: MutableState<String?>,
    playingVoiceId: MutableState<String?>, errorMsg: MutableState<String?>, onPreview: (String) -> Unit, onDelete: (String, String) -> Unit,
) {
    // The text being typed is kept apart from the applied keyword, which changes only when Search
    // is pressed.
    val search = remember { mutableStateOf(keyword.value) }
    // Runs each time this tab is opened. Page and keyword live in AdminScreen, so the previous
    // page and keyword are reloaded.
    LaunchedEffect(Unit) { loadCloneVoices(scope, repo, loading, keyword, page, groups, total, errorMsg) }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(search.value, { search.value = it }, Modifier.weight(1f), label = { Text("搜索用户/音色") }, singleLine = true)
            Spacer(Modifier.width(6.dp))
            Button(onClick = { CloneKeywordChanged(keyword, page, scope, repo, loading, groups, total, errorMsg).invoke(search.value) }) { Text("搜索") }
        }
        if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.primary)
        Text("共 ${total.intValue} 位用户", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            val content = CloneVoicesItemContent(groups.value, expandedUserId, previewingVoiceId.value, playingVoiceId.value,
                { v -> CloneVoicePreviewAction(onPreview, v).invoke() }, { _, v -> CloneVoiceDeleteAction(onDelete, v).invoke() })
            items(groups.value.size, key = { CloneVoiceGroupUserId(groups.value[it]) }) { i -> content.invoke(this, i) }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            val changePage = ClonePageChanged(page, scope, repo, loading, keyword, groups, total, errorMsg)
            TextButton(onClick = { changePage(page.intValue - 1) }, enabled = page.intValue > 1) { Text("上一页") }
            // Enabled while page * 20 is less than the total user count: a total of 45 allows page
            // 3 but not page 4.
            TextButton(onClick = { changePage(page.intValue + 1) }, enabled = page.intValue * 20 < total.intValue) { Text("下一页") }
        }
    }
}

/** 一位用户的克隆音色：点击展开，每个音色可试听和删除。 */
@Composable
internal fun CloneVoiceGroupCard(
    group: AdminCloneVoiceGroup, expandedUserId: MutableIntState, previewingVoiceId: String?, playingVoiceId: String?,
    onPreview: (AdminCloneVoiceItem) -> Unit, onDelete: (Int, AdminCloneVoiceItem) -> Unit,
) {
    Column(Modifier.padding(10.dp)) {
        TextButton(onClick = CloneVoiceToggleExpanded(group, expandedUserId)) {
            Text("${group.username} · ${group.email} · ${group.voices.size} 个音色", modifier = Modifier.weight(1f))
        }
        // Only one group can be expanded at a time, because a single user id is stored.
        if (expandedUserId.intValue == group.userId) group.voices.forEach { v ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${v.voiceName} · ${v.createdAt.take(10)}", style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                // The button is disabled while this voice is loading. Its label shows loading
                // first, then stop if this voice is playing, otherwise preview.
                TextButton(onClick = { onPreview(v) }, enabled = previewingVoiceId != v.voiceId) {
                    Text(if (previewingVoiceId == v.voiceId) "加载中" else if (playingVoiceId == v.voiceId) "停止" else "试听")
                }
                TextButton(onClick = { onDelete(group.userId, v) }) { Text("删除", color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}

@Composable
private fun FeedbackTab(repo: AdminRepository) {
    val ticketRepo = AppServices.ticketRepo
    val tickets = remember { mutableStateOf<List<FeedbackTicket>>(emptyList()) }
    val feedbacks = remember { mutableStateOf<List<FeedbackItem>>(emptyList()) }
    val openTicket = remember { mutableStateOf<FeedbackTicket?>(null) }
    val error = remember { mutableStateOf("") }
    val reload = remember { mutableIntStateOf(0) }
    // Incrementing reload, which happens when a ticket changes, fetches both tickets and feedback
    // again.
    LaunchedEffect(reload.intValue) {
        when (val r = ticketRepo.adminTickets()) { is ApiResult.Success -> tickets.value = r.data; is ApiResult.Error -> error.value = r.message }
        // A failed feedback request is ignored; only ticket errors are shown.
        repo.getFeedbacks().getOrNull()?.let { feedbacks.value = it.first }
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (error.value.isNotEmpty()) item { Text(error.value, color = MaterialTheme.colorScheme.error) }
        item { Text("工单", fontWeight = FontWeight.SemiBold) }
        items(tickets.value, key = { it.id }) { t ->
            Surface(Modifier.fillMaxWidth().clickable { openTicket.value = t }, shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
                Column(Modifier.padding(10.dp)) {
                    Text("${t.title} · ${if (t.isClosed) "已关闭" else "处理中"}", fontWeight = FontWeight.Medium)
                    Text("${t.username} · ${t.updatedAt.take(16).replace("T", " ")}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
        item { Text("意见反馈", fontWeight = FontWeight.SemiBold) }
        // Prefixing the key with f keeps feedback keys distinct from ticket keys in the same
        // LazyColumn.
        items(feedbacks.value, key = { "f${it.id}" }) { f ->
            Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text("${f.typeLabel.ifEmpty { f.type }} · ${f.username} · ${f.createdAt.take(16).replace("T", " ")}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                Text(f.content, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // The detail dialog shows while a ticket is selected, and dismissing it clears the selection.
    openTicket.value?.let { t ->
        AdminTicketDetail(t.id, t.title, onDismiss = { openTicket.value = null }, onChanged = { reload.intValue++ })
    }
}

@Composable
private fun OrdersTab(repo: AdminRepository, scope: CoroutineScope) {
    val orders = remember { mutableStateOf<List<AdminOrder>>(emptyList()) }
    val keyword = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    // Reads the keyword when it runs, so typing alone does not reload the list.
    fun load() = scope.launch {
        when (val r = repo.getOrders(keyword.value)) { is ApiResult.Success -> orders.value = r.data; is ApiResult.Error -> msg.value = r.message }
    }
    // Runs one order action and shows its returned message. The list reloads only on success; on
    // failure only the message changes.
    fun op(call: suspend () -> ApiResult<String>) = scope.launch {
        when (val r = call()) { is ApiResult.Success -> { msg.value = r.data; load() }; is ApiResult.Error -> msg.value = r.message }
    }
    LaunchedEffect(Unit) { load() }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(keyword.value, { keyword.value = it }, Modifier.weight(1f), label = { Text("订单号/用户") }, singleLine = true)
            TextButton(onClick = { load() }) { Text("搜索") }
        }
        if (msg.value.isNotEmpty()) Text(msg.value, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(orders.value, key = { it.orderId }) { o ->
                Surface(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
                    Column(Modifier.padding(10.dp)) {
                        Text("${o.orderId} · ${o.username}", fontWeight = FontWeight.Medium)
                        Text("${o.productType} · ¥${o.amount} · ${o.points} 积分 · ${if (o.status == "paid") "已支付" else o.status}", style = MaterialTheme.typography.bodySmall)
                        Row {
                            // Confirm is offered only for orders whose status is not "paid";
                            // delete is offered for every order.
                            if (o.status != "paid") OutlinedButton(onClick = { op { repo.confirmOrder(o.orderId) } }) { Text("确认到账") }
                            TextButton(onClick = { op { repo.deleteOrder(o.orderId) } }) { Text("删除", color = MaterialTheme.colorScheme.error) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun OpsTab() {
    val opsRepo = AppServices.opsRepo
    val dau = remember { mutableStateOf<OpsDauData?>(null) }
    val funnel = remember { mutableStateOf<OpsFunnelData?>(null) }
    val revenue = remember { mutableStateOf<OpsRevenueData?>(null) }
    val days = remember { mutableIntStateOf(30) }
    // Keyed on days, so changing the range fetches all three again, including getDau, which takes
    // no range.
    LaunchedEffect(days.intValue) {
        opsRepo.getDau().getOrNull()?.let { dau.value = it }
        opsRepo.getFunnel(days.intValue).getOrNull()?.let { funnel.value = it }
        opsRepo.getRevenue(days.intValue).getOrNull()?.let { revenue.value = it }
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { DayChips(listOf(7, 30, 90), days.intValue) { days.intValue = it } }
        // Each section appears only once its data has loaded, and a failed request leaves the
        // earlier data in place.
        dau.value?.let { d -> item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                StatCard("今日活跃", "${d.todayActive}", Modifier.weight(1f)); StatCard("今日注册", "${d.todayRegistered}", Modifier.weight(1f)); StatCard("老用户活跃", "${d.activeExclNew}", Modifier.weight(1f))
            }
        } }
        funnel.value?.let { f -> item {
            Text("转化漏斗", fontWeight = FontWeight.SemiBold)
            Text("注册 ${f.funnel.registered} → 克隆 ${f.funnel.cloned} → 合成 ${f.funnel.synthesized} → 付费 ${f.funnel.paid}", style = MaterialTheme.typography.bodySmall)
            // Conversion rates are shown with one decimal place followed by a percent sign.
            Text("注册→克隆 ${"%.1f".format(f.conversion.regToClone)}% · 克隆→合成 ${"%.1f".format(f.conversion.cloneToSynth)}% · 合成→付费 ${"%.1f".format(f.conversion.synthToPaid)}%", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        } }
        revenue.value?.let { r -> item {
            Text("收入", fontWeight = FontWeight.SemiBold)
            Text("总收入 ¥${"%.2f".format(r.summary.totalRevenue)} · ${r.summary.totalOrders} 单 · ${r.summary.paidUsers} 位付费用户", style = MaterialTheme.typography.bodySmall)
            AdminLineChart(r.trend.map { it.date.takeLast(5) to it.orders }, MaterialTheme.colorScheme.primary)
        } }
    }
}
