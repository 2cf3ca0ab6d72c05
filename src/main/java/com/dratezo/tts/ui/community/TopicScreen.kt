/*
 * Shows the moments posted under one topic. The topic name is read once from TopicTarget, and the
 * first page of moments is fetched from the community repository, sorted by the selected tab. The
 * screen renders a header, sort tabs with a participation count, a compose button and a lazy list
 * of MomentCard rows. Switching tabs changes sort, which reruns the fetch; each fetch cancels any
 * earlier one first. Card actions run in the screen's coroutine scope and patch the local list by
 * moment id.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 话题详情页：展示 #话题名 下的动态。通过 TopicTarget.topic 传入话题名。 */
@Composable
fun TopicScreen(onBack: () -> Unit, onOpenUserProfile: (Int) -> Unit, onOpenComposeTopic: (String) -> Unit) {
    val onOpenUser = onOpenUserProfile
    val onParticipate = onOpenComposeTopic
    val scope = rememberCoroutineScope()
    val myId = remember { UserInfoCache.getUserId() }
    // Remembered once, so recompositions and sort changes keep using this name after
    // TopicTarget.clear() runs at the end of a load.
    val topic = remember { TopicTarget.topic }
    var sort by remember { mutableStateOf("hot") }
    var moments by remember { mutableStateOf(listOf<Moment>()) }
    var total by remember { mutableIntStateOf(0) }
    // Holds the in-flight fetch so the next load() can cancel it before starting another.
    var loadJob by remember { mutableStateOf<Job?>(null) }

    fun load() {
        loadJob?.cancel()
        loadJob = scope.launch {
            val repo = AppServices.communityRepo
            // Always page 1 with 20 items and an empty category, with sort either "hot" or "new".
            // On any non-success result the previous moments and total are kept unchanged.
            when (val r = repo.listMoments(page = 1, pageSize = 20, sort = sort, category = "", topic = topic)) {
                is ApiResult.Success -> {
                    // The pair holds the page's list and the overall count. For example, with 57
                    // matching moments the list has at most 20 entries while the header shows 57.
                    moments = r.data.first; total = r.data.second
                }
                else -> {
                }
            }
            // Runs after every load that is not cancelled, whether it succeeded or failed.
            TopicTarget.clear()
        }
    }
    // Keyed on sort, so it runs on first composition and again each time a tab is tapped.
    LaunchedEffect(sort) { load() }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null) }
            Text("#$topic#", fontSize = 17.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        }

        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            TopicTab("热搜", sort == "hot") { sort = "hot" }
            Spacer(Modifier.width(12.dp))
            TopicTab("最新", sort == "new") { sort = "new" }
            Spacer(Modifier.weight(1f))
            Text("$total 条参与", fontSize = 12.sp, color = Color(0xFF9E9E9E))
        }

        Button(
            onClick = { onParticipate(topic) },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).fillMaxWidth(),
            shape = RoundedCornerShape(22.dp)
        ) { Text("参与话题挑战，发布带 #$topic# 的动态") }

        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
            // The placeholder also shows while the first fetch is pending or after it failed,
            // since moments starts empty.
            if (moments.isEmpty()) {
                item {
                    Box(Modifier.fillMaxWidth().height(220.dp), contentAlignment = Alignment.Center) {
                        Text("暂无动态，快来做第一个参与者吧", color = Color(0xFF9E9E9E), fontSize = 14.sp)
                    }
                }
            }
            // Moment ids serve as keys, so duplicate ids in the list would make LazyColumn throw.
            items(moments, key = { it.id }) { m ->
                val isMine = m.userId == myId
                fun act(a: MomentAction) {
                    scope.launch {
                        val repo = AppServices.communityRepo
                        // The callback swaps in the updated moment at the same position by
                        // matching id, leaving the other items and their order unchanged.
                        val ok = runMomentAction(a, m, repo) { updated ->
                            moments = moments.map { if (it.id == m.id) updated else it }
                        }
                        // Removal happens only when runMomentAction reports success, so a failed
                        // delete leaves the card visible.
                        if (ok && a is MomentAction.Delete) moments = moments.filter { it.id != m.id }
                    }
                }
                MomentCard(m = m, isSelf = isMine, onAction = ::act, onAvatarClick = { onOpenUser(it) })
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Draws one sort tab as clickable text. The selected tab is green and bold, and the unselected one
 * is grey with normal weight.
 */
@Composable
private fun TopicTab(label: String, on: Boolean, click: () -> Unit) {
    Text(
        label,
        modifier = Modifier.clickable(onClick = click).padding(horizontal = 2.dp, vertical = 6.dp),
        color = if (on) Color(0xFF2E7D32) else Color(0xFF9E9E9E),
        fontSize = 13.sp,
        fontWeight = if (on) FontWeight.Bold else FontWeight.Normal
    )
}
