/*
 * Fetches history once, keeps it in local state, and shows a count header above a capped list of
 * rows; AsyncState chooses between the loading, empty and list views. HistorySection owns the
 * state and HistoryRow draws each entry as two lines.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.HistoryItem
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.AsyncState

@Composable
fun HistorySection() {
    // Loading starts true so the first frame shows the loading view, and it is cleared after the
    // fetch whether or not it succeeded.
    var loading by remember { mutableStateOf(true) }
    var items by remember { mutableStateOf(listOf<HistoryItem>()) }

    // The Unit key runs the fetch only when this enters composition, not on each recomposition.
    LaunchedEffect(Unit) {
        val result = AppServices.historyRepo.getHistory()
        // On any non-Success result the list stays empty, so the empty text is shown rather than
        // an error.
        if (result is ApiResult.Success) items = result.data
        loading = false
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // The count is the full list size, while at most 30 rows appear below: 45 items shows 45
        // with 30 rows.
        WorksStatHeader(count = items.size, subtitle = "合成记录")
        AsyncState(
            loading = loading,
            empty = items.isEmpty(),
            emptyText = "暂无合成记录",
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Every kept row is composed at once inside a plain Column.
                items.take(30).forEach { item ->
                    HistoryRow(item)
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}

@Composable
private fun HistoryRow(item: HistoryItem) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 4.dp)) {
        Text(
            text = item.text,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = "${item.voice} · ${item.time.take(16)}",
            color = MaterialTheme.colorScheme.outline,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
