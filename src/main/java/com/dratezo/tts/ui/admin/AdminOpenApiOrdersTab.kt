/*
 * Shows open-platform orders to an admin, with a keyword box, a type filter and previous/next
 * paging. A single LaunchedEffect fetches a page of 20 through fetchOrdersPage whenever the reload
 * counter, the page or the type changes. On success it writes the list and the total; on error it
 * writes a message. Typing alone never fetches: the search button resets to page 1 and bumps the
 * reload counter.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.OpenApiOrder
import com.dratezo.tts.data.repository.ApiResult

/** 开放平台充值订单：按关键字和类型筛选，20 条一页。 */
@Composable
fun AdminOpenApiOrdersTab() {
    val repo = AppServices.openApiRepo
    val keyword = remember { mutableStateOf("") }
    // Holds the request value (all, open_pack or open_payg), not the chip label.
    val type = remember { mutableStateOf("all") }
    val page = remember { mutableIntStateOf(1) }
    val total = remember { mutableIntStateOf(0) }
    val orders = remember { mutableStateOf<List<OpenApiOrder>>(emptyList()) }
    val error = remember { mutableStateOf("") }
    // Has no meaning beyond forcing a refetch each time it is incremented.
    val reload = remember { mutableIntStateOf(0) }
    // keyword is read inside the effect but is not a key, so editing the text field does not
    // restart it.
    LaunchedEffect(reload.intValue, page.intValue, type.value) {
        // The message is cleared before each fetch. The old orders stay on screen until a result
        // arrives, and remain after an error.
        error.value = ""
        when (val r = fetchOrdersPage(repo, page.intValue, 20, keyword, type)) {
            is ApiResult.Success -> { orders.value = r.data.first; total.intValue = r.data.second }
            is ApiResult.Error -> error.value = r.message
        }
    }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(keyword.value, { keyword.value = it }, Modifier.weight(1f), placeholder = { Text("搜索订单") }, singleLine = true)
            // Incrementing reload makes a search fetch even on page 1, where setting page to 1
            // would change nothing.
            TextButton(onClick = { page.intValue = 1; reload.intValue++ }) { Text("搜索") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Choosing a type also resets to page 1. Both changes land in the same recomposition,
            // so the effect restarts once.
            listOf("all" to "全部", "open_pack" to "充值包", "open_payg" to "按量").forEach { (v, l) ->
                FilterChip(selected = type.value == v, onClick = { type.value = v; page.intValue = 1 }, label = { Text(l) })
            }
        }
        if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // orderId is the LazyColumn key, so the ids within one page must be unique.
            items(orders.value, key = { it.orderId }) { o ->
                Surface(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
                    Column(Modifier.padding(10.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${o.orderId} · ${o.username}", fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                            OrderTypeLabel(o).invoke()
                        }
                        // take(16) keeps the date, hour and minute of an ISO timestamp, and the T
                        // separator becomes a space.
                        Text("¥${o.amount} · ${o.points} 积分 · ${o.status} · ${o.createdAt.take(16).replace("T", " ")}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Disabled on page 1, so the page never drops below 1.
            TextButton(onClick = { page.intValue-- }, enabled = page.intValue > 1) { Text("上一页") }
            Text("${page.intValue} 页 · 共 ${total.intValue} 条", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            // Stays enabled while the pages shown so far cover fewer rows than the total. With a
            // total of 45, page 2 gives 40 < 45 and is enabled; page 3 gives 60 < 45 and is not.
            TextButton(onClick = { page.intValue++ }, enabled = page.intValue * 20 < total.intValue) { Text("下一页") }
        }
    }
}
