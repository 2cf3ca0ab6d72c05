/*
 * Renders a moment search page with a query bar, a result count line and a list of moment cards. A
 * query can arrive through the shared SearchTarget object. It seeds the text field and triggers
 * one automatic search when the screen first composes, and is then cleared. Each search runs in a
 * coroutine on the screen's scope and carries a sequence number, so only the newest request may
 * write results and total. Card actions go through runMomentAction, which can replace a moment in
 * place; a successful delete removes it from the list.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult

import kotlinx.coroutines.launch

/** 动态搜索页。 */
@Composable
fun SearchScreen(onBack: () -> Unit, onOpenUserProfile: (Int) -> Unit) {
    val onOpenUser = onOpenUserProfile
    val scope = rememberCoroutineScope()
    // The user id is read once and remembered, then compared with each moment's userId to mark the
    // current user's own cards.
    val myId = remember { UserInfoCache.getUserId() }
    // The field starts from SearchTarget.query, so a query handed over from elsewhere is already
    // shown when the automatic search runs.
    var q by remember { mutableStateOf(SearchTarget.query) }
    var results by remember { mutableStateOf(emptyList<Moment>()) }
    var total by remember { mutableIntStateOf(0) }
    var searched by remember { mutableStateOf(false) }
    // This counter is incremented on every search, and a response whose captured token no longer
    // matches it is discarded.
    var searchSeq by remember { mutableIntStateOf(0) }

    // The text is trimmed and blank input is ignored, so searching on an empty or whitespace-only
    // field changes nothing. It always requests page 1 with 20 items, so total can exceed the
    // number of listed results.
    fun doSearch() {
        val s = q.trim()
        if (s.isBlank()) return
        searched = true
        searchSeq += 1
        val token = searchSeq
        scope.launch {
            val r = AppServices.communityRepo.searchMoments(s, 1, 20)
            // After two quick searches (tokens 1 then 2), the first response sees searchSeq is 2
            // and returns. A non-success result leaves the previous list and total unchanged.
            if (token != searchSeq) return@launch
            (r as? ApiResult.Success)?.let { results = it.data.first; total = it.data.second }
        }
    }

    // The Unit key makes this run once when the screen enters composition. Clearing SearchTarget
    // afterwards means a later visit starts with an empty field.
    LaunchedEffect(Unit) {
        if (SearchTarget.query.isNotBlank()) {
            doSearch()
            SearchTarget.clear()
        }
    }

    Column(Modifier.fillMaxSize()) {
        Spacer(Modifier.height(96.dp))
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Text("←", fontSize = 22.sp) }
            OutlinedTextField(value = q, onValueChange = { q = it }, singleLine = true,
                label = { Text("搜索") }, placeholder = { Text("关键字") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { doSearch() }),
                modifier = Modifier.weight(1f).padding(end = 8.dp))
            TextButton(onClick = { doSearch() }) { Text("搜索") }
        }
        // This row appears only once a search has started. Its clear link resets the field, the
        // list and this flag.
        if (searched) Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Text("搜索 “$q”，共 $total 条", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            Text("清除", color = Color(0xFF7C5CF6), fontSize = 12.sp,
                modifier = Modifier.clickable { q = ""; results = emptyList(); searched = false })
        }

        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
            if (searched && results.isEmpty()) item { EmptyHint("没有匹配的帖子") }
            // Items are keyed by moment id, so ids within one result list must be unique.
            items(results, key = { it.id }) { m ->
                MomentCard(m, isSelf = m.userId == myId, onAction = { a ->
                    scope.launch { val ok = runMomentAction(a, m, AppServices.communityRepo,
                        { u -> results = results.map { if (it.id == m.id) u else it } })
                        // The update callback swaps the matching moment for the returned copy by
                        // id. A Delete that reports success also filters that moment out.
                        if (ok && a is MomentAction.Delete) results = results.filter { it.id != m.id } }
                }, onAvatarClick = { onOpenUser(it) })
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}
