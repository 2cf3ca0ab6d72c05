/*
 * Renders an admin audit screen with two sections: an interception dashboard and a paged review
 * queue, both filled by AdminRepository calls launched from a composition-scoped coroutine scope.
 * AdminAuditTab owns all state as remembered MutableState holders. It hands those holders to the
 * top-level loadQueue and markAuditItem functions, which write results back so Compose recomposes.
 * Stats load once on first composition, and the queue loads whenever its tab is tapped or the page
 * changes. Marking an item reloads both the current queue page and the stats, and every call's
 * error lands in one shared message shown above the active section.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.getAccentAmber
import com.dratezo.tts.ui.theme.getDarkMatrix
import com.dratezo.tts.ui.theme.getPurplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two sub-tabs: 拦截看板 (dashboard) / 抽审队列 (paged review queue).
 */
@Composable
fun AdminAuditTab() {
    val adminRepo = AppServices.adminRepo
    // Coroutines started from this scope are cancelled when the tab leaves composition, so
    // requests still running at that point never write their results.
    val scope = rememberCoroutineScope()

    // The index matches the order of the tabs list below: 0 is the dashboard and 1 is the queue.
    var section by remember { mutableIntStateOf(0) } // 0 看板 / 1 抽审队列
    // Each piece of state is kept both as a MutableState holder and as a delegated var. The holder
    // is what the top-level loaders receive so they can write to it, while the var is the view
    // read and written inside this composable.
    val dashboardState = remember { mutableStateOf<AuditDashboard?>(null) }
    var dashboard by dashboardState
    val queueState = remember { mutableStateOf<List<AuditItem>>(emptyList()) }
    var queue by queueState
    // Total item count across all pages as reported with each queue page; the next-page button
    // compares against it.
    val queueTotalState = remember { mutableIntStateOf(0) }
    var queueTotal by queueTotalState
    // Pages are 1-based and start at 1.
    val queuePageState = remember { mutableIntStateOf(1) }
    var queuePage by queuePageState
    val queueLoadingState = remember { mutableStateOf(false) }
    var queueLoading by queueLoadingState
    // An empty string means no error; only a non-empty message is rendered.
    val msgState = remember { mutableStateOf("") }
    var msg by msgState

    // Clears the message before the request and replaces the dashboard only on success, so on
    // error the previous dashboard (or null) stays in place.
    fun loadStats() {
        scope.launch {
            msg = ""
            when (val r = adminRepo.getAuditStats()) {
                is ApiResult.Success -> dashboard = r.data
                is ApiResult.Error -> msg = r.message
            }
        }
    }
    // Local wrappers bind all the state holders so call sites pass only the per-call arguments.
    fun loadQueue() = loadQueue(scope, adminRepo, queueLoadingState, msgState, queuePageState, queueState, queueTotalState)
    // The verdict string is what the repository receives, while the label only prefixes a failure
    // message, as in "标记误报失败: " followed by the server message.
    fun mark(id: Int, verdict: String, label: String) =
        markAuditItem(scope, adminRepo, queueLoadingState, msgState, queuePageState, queueState, queueTotalState, dashboardState, id, verdict, label)

    // Keyed on Unit, so this runs once per entry into composition, not on recomposition. The queue
    // is not loaded here, only when its tab is tapped.
    LaunchedEffect(Unit) { loadStats() }

    val tabs = listOf("拦截看板", "抽审队列")
    Column(Modifier.fillMaxSize()) {
        ScrollableTabRow(
            selectedTabIndex = section,
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = getPurplePrimary(),
            edgePadding = 0.dp,
        ) {
            // Tapping index 1 reloads the queue even if it is already selected, and keeps the
            // current queuePage rather than resetting it to 1.
            tabs.forEachIndexed { i, t ->
                Tab(selected = section == i, onClick = { section = i; if (i == 1) loadQueue() },
                    text = { Text(t, fontWeight = if (section == i) FontWeight.SemiBold else FontWeight.Normal) })
            }
        }
        Spacer(Modifier.height(8.dp))
        if (msg.isNotEmpty()) {
            Text(msg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(4.dp))
        }

        if (section == 0) {
            // ── 拦截看板 ──
            val d = dashboard
            LazyColumn(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // The whole dashboard sits in a single item, so it is composed as one block rather
                // than lazily row by row.
                item {
                    // Stays null until the first stats call succeeds; after an error this
                    // placeholder remains, with the message shown above it.
                    if (d == null) {
                        Text("加载中...", color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodySmall)
                    } else {
                        // summary row
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            StatMini("待审", "${d.pendingAudit}", getAccentAmber(), Modifier.weight(1f))
                            StatMini("规则总量", "${d.totalRules}", MaterialTheme.colorScheme.outline, Modifier.weight(1f))
                            StatMini("生效规则", "${d.activeRules}", getDarkMatrix(), Modifier.weight(1f))
                        }
                        Spacer(Modifier.height(8.dp))
                        SectionTitle("场景分布")
                        // Each entry's key is shown as the label and its value as the count, in
                        // the entry order of sceneDist.
                        d.sceneDist.forEach { kv ->
                            Row(Modifier.fillMaxWidth().padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(kv.key, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall)
                                Text(kv.value.toString(), color = getPurplePrimary(), fontWeight = FontWeight.SemiBold)
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                        SectionTitle("待人工确认 (最近20条)")
                        // Every entry of recentPending is rendered as received. Marking one here
                        // also reloads the queue at its current page, even if that tab was never
                        // opened.
                        if (d.recentPending.isEmpty()) {
                            Text("暂无待确认记录", color = MaterialTheme.colorScheme.outline,
                                style = MaterialTheme.typography.bodySmall)
                        } else d.recentPending.forEach { it ->
                            AuditActionRow(it,
                                onConfirm = { mark(it.id, "confirmed", "标记有效") },
                                onFalse = { mark(it.id, "false_positive", "标记误报") })
                        }
                        Spacer(Modifier.height(8.dp))
                        SectionTitle("最近抽审")
                        if (d.recentSamples.isEmpty()) {
                            Text("暂无抽审记录", color = MaterialTheme.colorScheme.outline,
                                style = MaterialTheme.typography.bodySmall)
                        } else d.recentSamples.forEach { AuditSampleRow(it) }
                    }
                }
            }
        } else {
            // ── 抽审队列 ──
            if (queueLoading) {
                // Shown above the list while a queue request runs; the previous page's rows stay
                // visible underneath.
                LinearProgressIndicator(Modifier.fillMaxWidth(), color = getPurplePrimary())
            }
            LazyColumn(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The empty placeholder is suppressed while loading so it does not appear during a
                // fetch.
                if (queue.isEmpty() && !queueLoading) {
                    item { Text("暂无数据", color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodySmall) }
                }
                // Rows are keyed by id, and lazy-list keys must be unique, so each id may appear
                // only once in a page.
                items(queue, key = { it.id }) { item ->
                    AuditActionRow(item,
                        onConfirm = { mark(item.id, "confirmed", "标记有效") },
                        onFalse = { mark(item.id, "false_positive", "标记误报") })
                }
                item {
                    Row(Modifier.fillMaxWidth().padding(top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        Text("共 $queueTotal 条", style = MaterialTheme.typography.bodySmall)
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Guarded at page 1. The page is decremented before loadQueue, which
                            // reads the page value when its coroutine runs.
                            TextButton(onClick = { if (queuePage > 1) { queuePage--; loadQueue() } }) { Text("上一页") }
                            Text("$queuePage", style = MaterialTheme.typography.bodySmall)
                            // On page 2 with a total of 45, 40 < 45, so page 3 loads items 41 to
                            // 45. On page 3, 60 < 45 fails and the tap does nothing. The 20 must
                            // match the page size used in loadQueue.
                            TextButton(onClick = {
                                if (queuePage * 20 < queueTotal) { queuePage++; loadQueue() }
                            }) { Text("下一页") }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A label-over-value card. The modifier parameter lets the caller pass weight(1f) so the three
 * cards share the row equally.
 */
@Composable
private fun StatMini(label: String, value: String, color: Color, modifier: Modifier = Modifier) {
    Surface(modifier = modifier, shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(12.dp)) {
            Text(label, color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall)
            Spacer(Modifier.height(4.dp))
            Text(value, color = color, fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, modifier = Modifier.padding(top = 0.dp, bottom = 4.dp),
        color = getPurplePrimary(), fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall)
}

/**
 * Shows an item's scene, time, user, preview and hit word with two verdict buttons. It calls no
 * repository itself; the callbacks decide what each button does.
 */
@Composable
private fun AuditActionRow(
    it: AuditItem,
    onConfirm: () -> Unit,
    onFalse: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(Modifier.padding(10.dp)) {
            // take(16) keeps at most the first 16 characters of createdAt; a shorter string is
            // shown whole.
            Text("${it.scene} · ${it.createdAt.take(16)} · ${it.username}",
                color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            Text(it.textPreview, color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodySmall)
            Text("命中: ${it.hitWord}", color = Color(0xFFE11D48),
                style = MaterialTheme.typography.labelSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TextButton(onClick = onConfirm,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                ) { Text("确认") }
                TextButton(onClick = onFalse,
                    colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFF16A34A)),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                ) { Text("误报") }
            }
        }
    }
}

/**
 * A read-only counterpart of AuditActionRow, with the same header and preview but no buttons and
 * the hit word in the outline color.
 */
@Composable
private fun AuditSampleRow(it: AuditItem, muted: Boolean = false) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        shape = MaterialTheme.shapes.small,
        color = if (muted) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(Modifier.padding(8.dp)) {
            Text("${it.scene} · ${it.createdAt.take(16)} · ${it.username}",
                color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            Text(it.textPreview, color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodySmall)
            Text("命中: ${it.hitWord}", color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall)
        }
    }
}

/**
 * Requests the page held in queuePage with a page size of 20. The result pair supplies the items
 * and the total. On error, the previous items and total are kept.
 */
internal fun loadQueue(
    scope: CoroutineScope, repo: AdminRepository, queueLoading: MutableState<Boolean>, msg: MutableState<String>,
    queuePage: MutableIntState, queue: MutableState<List<AuditItem>>, queueTotal: MutableIntState,
) {
    scope.launch {
        // Clearing the message at the start makes an older error disappear as soon as a reload
        // begins.
        queueLoading.value = true; msg.value = ""
        when (val r = repo.getAuditQueue(queuePage.intValue, 20)) {
            is ApiResult.Success -> { queue.value = r.data.first; queueTotal.intValue = r.data.second }
            is ApiResult.Error -> msg.value = r.message
        }
        // Reached after either branch, so the progress bar hides on success and on an error result
        // alike.
        queueLoading.value = false
    }
}

/**
 * Same call as loadQueue, with identical arguments in the same order.
 */
internal fun loadAuditQueue(
    scope: CoroutineScope, repo: AdminRepository, queueLoading: MutableState<Boolean>, msg: MutableState<String>,
    queuePage: MutableIntState, queue: MutableState<List<AuditItem>>, queueTotal: MutableIntState,
) = loadQueue(scope, repo, queueLoading, msg, queuePage, queue, queueTotal)

/**
 * Builds an AdminAuditPrevPageAction from the given state and invokes it once; nothing is kept
 * between calls.
 */
internal fun previousQueuePage(
    queuePage: MutableIntState, scope: CoroutineScope, repo: AdminRepository, queueLoading: MutableState<Boolean>,
    msg: MutableState<String>, queue: MutableState<List<AuditItem>>, queueTotal: MutableIntState,
) = AdminAuditPrevPageAction(queuePage, scope, repo, queueLoading, msg, queue, queueTotal).invoke()

/**
 * Builds an AdminAuditNextPageAction, which also receives queueTotal, and invokes it once.
 */
internal fun nextQueuePage(
    queuePage: MutableIntState, queueTotal: MutableIntState, scope: CoroutineScope, repo: AdminRepository,
    queueLoading: MutableState<Boolean>, msg: MutableState<String>, queue: MutableState<List<AuditItem>>,
) = AdminAuditNextPageAction(queuePage, queueTotal, scope, repo, queueLoading, msg, queue).invoke()

/**
 * Sends the verdict for one item. On success, the queue page and the dashboard are refreshed; on
 * failure, nothing reloads and the message is prefixed with the label. The loading flag is not set
 * while the verdict request runs.
 */
internal fun markAuditItem(
    scope: CoroutineScope, repo: AdminRepository, queueLoading: MutableState<Boolean>, msg: MutableState<String>,
    queuePage: MutableIntState, queue: MutableState<List<AuditItem>>, queueTotal: MutableIntState,
    dashboard: MutableState<AuditDashboard?>, id: Int, verdict: String, label: String,
) {
    scope.launch {
        when (val r = repo.markAuditItem(id, verdict)) {
            is ApiResult.Success -> {
                // loadQueue launches its own coroutine instead of being awaited, so the stats
                // request below proceeds in this coroutine alongside the queue reload.
                loadQueue(scope, repo, queueLoading, msg, queuePage, queue, queueTotal)
                // Refetching the stats makes the pending count and the pending and sample lists
                // reflect the verdict just recorded.
                when (val st = repo.getAuditStats()) {
                    is ApiResult.Success -> dashboard.value = st.data
                    is ApiResult.Error -> msg.value = st.message
                }
            }
            is ApiResult.Error -> msg.value = "${label}失败: ${r.message}"
        }
    }
}
