/*
 * Shows a screen that lists either the current user's own moments or the moments they liked, with
 * two pill tabs to switch between them. The `tab` string picks the header title, the highlighted
 * tab and the repository call that fills the list. A LaunchedEffect keyed on `tab` reloads the
 * first page of 20 items each time the tab changes. Actions on a card go through runMomentAction,
 * which swaps the changed moment into the list by id; a successful delete then removes it.
 */
package com.dratezo.tts.ui.community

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
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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

import kotlinx.coroutines.launch

@Composable
fun MyMomentsScreen(onBack: () -> Unit, onOpenUserProfile: (Int) -> Unit) {
    val onOpenUser = onOpenUserProfile
    val scope = rememberCoroutineScope()
    // Read once and remembered, then compared with each moment's userId to tell MomentCard whether
    // the moment belongs to the current user.
    val myId = remember { UserInfoCache.getUserId() }
    // Holds "mine" or "liked"; load sends any value other than "liked" to myMoments.
    var tab by remember { mutableStateOf("mine") }
    var moments by remember { mutableStateOf<List<Moment>>(emptyList()) }

    // Loads the first page of the current tab's moments.
    fun load() {
        scope.launch {
            val repo = AppServices.communityRepo
            // The tab is captured before the suspending call so the result can be checked against
            // the tab shown when it arrives. For example, if the user switches from "mine" to
            // "liked" while the "mine" request is still running, that older result is thrown away.
            val requested = tab
            val result = if (requested == "liked") repo.likedMoments(1, 20)
                else repo.myMoments(1, 20)
            if (tab == requested) {
                // Any non-Success result, or missing data, clears the list to empty instead of
                // keeping the previous tab's items.
                moments = (result as? ApiResult.Success)?.data?.first ?: emptyList()
            }
        }
    }

    // Runs on first composition and again on each tab change. load launches in the remembered
    // scope rather than in this effect, so an earlier request can still finish; the tab check in
    // load handles that case.
    LaunchedEffect(tab) { load() }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "返回")
            }
            Text(
                if (tab == "liked") "我赞过的" else "我的动态",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground,
            )
        }

        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.Top) {
            Tab("我的动态", tab == "mine") { tab = "mine" }
            Tab("我赞过的", tab == "liked") { tab = "liked" }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        ) {
            if (moments.isEmpty()) {
                item {
                }
            }
            // Keying items by id keeps each card attached to its own moment when items are
            // replaced or removed.
            items(moments, key = { it.id }) { m ->
                MomentCard(
                    m,
                    m.userId == myId,
                    { a ->
                        scope.launch {
                            // The update callback maps over the current `moments` value and
                            // replaces only the entry whose id matches.
                            val ok = runMomentAction(a, m, AppServices.communityRepo) { upd ->
                                moments = moments.map { if (it.id == m.id) upd else it }
                            }
                            // The moment is removed locally only when runMomentAction reports
                            // success, so a failed delete leaves the card in place.
                            if (ok && a is MomentAction.Delete) {
                                moments = moments.filter { it.id != m.id }
                            }
                        }
                    },
                    { onOpenUser(it) },
                )
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

@Composable
private fun Tab(label: String, on: Boolean, click: () -> Unit) {
    // The 999.dp corner radius turns the short label into a fully rounded pill. A selected tab is
    // filled purple with white semibold text; an unselected one is light grey.
    Surface(
        onClick = click,
        shape = RoundedCornerShape(999.dp),
        color = if (on) Color(0xFF7C5CF6) else Color(0xFFF0F0F0),
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            color = if (on) Color.White else Color(0xFF666666),
            fontSize = 13.sp,
            fontWeight = if (on) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
    // The trailing spacer is part of each Tab, so tabs placed side by side in a Row get an 8.dp
    // gap after each one.
    Spacer(Modifier.width(8.dp))
}
