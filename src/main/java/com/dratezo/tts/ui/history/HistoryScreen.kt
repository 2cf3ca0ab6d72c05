/*
 * Shows the user's text-to-speech history as a card list and lets each entry be played, downloaded
 * or renamed. HistoryScreen holds all UI state in remembered Compose state and passes setter
 * lambdas to the private helpers, which run network calls in the screen's coroutine scope and
 * write results back through those lambdas. loadHistory fills the list on first composition and on
 * retry, doRename changes one entry's voice name on the server and then patches the local list,
 * and the play and download helpers hand the audio URL to another app through a view intent.
 */
package com.dratezo.tts.ui.history

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.HistoryItem
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.theme.purpleLight
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Exactly one of four states is shown at a time, checked in this order: loading, error, empty
 * list, then the list itself. An error therefore hides any items loaded earlier until a retry
 * succeeds.
 */
@Composable
fun HistoryScreen(onNavigateToTts: (String) -> Unit = {}) {
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    var historyItems by remember { mutableStateOf<List<HistoryItem>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var err by remember { mutableStateOf("") }
    // The three rename fields work together: renameTarget marks the item being edited,
    // renameNewName holds the text field's current value, and showRename controls whether the
    // dialog is open.
    var showRename by remember { mutableStateOf(false) }
    var renameTarget by remember { mutableStateOf<HistoryItem?>(null) }
    var renameNewName by remember { mutableStateOf("") }

    // The Unit key means the first load runs once, when the screen enters composition, and not on
    // later recompositions.
    LaunchedEffect(Unit) {
        loadHistory(scope, { loading = it }, { err = it }, { historyItems = it })
    }

    Column(modifier = Modifier.fillMaxSize()) {
        PageHeader("\u751f\u6210\u5386\u53f2", "24\u5c0f\u65f6\u540e\u81ea\u52a8\u6e05\u7406")

        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            if (loading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary)
            } else if (err.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(err, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 16.dp), style = MaterialTheme.typography.bodyMedium)
                    OutlinedButton(onClick = { loadHistory(scope, { loading = it }, { err = it }, { historyItems = it }) }) { Text("\u91cd\u8bd5", fontSize = 12.sp) }
                }
            } else if (historyItems.isEmpty()) {
                // weight(1f) makes the box take the height left below the header, so the
                // placeholder text sits in the middle of that space.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("\u6682\u65e0\u751f\u6210\u5386\u53f2", color = MaterialTheme.colorScheme.outline, textAlign = TextAlign.Center)
                }
            } else {
                LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each row is keyed by the item's id string, so Compose can keep track of a
                    // row while the list is replaced, as happens after a rename.
                    items(historyItems, key = { it.id }) { item ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                          Column(modifier = Modifier.padding(16.dp)) {
                            Text(item.time, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(bottom = 8.dp))
                            Text(item.text, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(item.voice, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            // Buttons
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 8.dp)) {
                                Button(
                                    onClick = { playAudioUrl(ctx, item.audioUrl) },
                                    modifier = Modifier.height(32.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = purpleLight),
                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                    shape = RoundedCornerShape(8.dp)
                                ) { Text("\u64ad\u653e", fontSize = 11.sp) }
                                OutlinedButton(
                                    onClick = { downloadAudio(ctx, item.audioUrl, "wave_${item.id}.wav") },
                                    modifier = Modifier.height(32.dp),
                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                    shape = RoundedCornerShape(8.dp)
                                ) { Text("\u4e0b\u8f7d", fontSize = 11.sp) }
                                // The dialog opens with the current voice name already filled in,
                                // so a confirm with no edits counts as unchanged and doRename
                                // sends nothing.
                                OutlinedButton(
                                    onClick = { renameTarget = item; renameNewName = item.voice; showRename = true },
                                    modifier = Modifier.height(32.dp),
                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                                    shape = RoundedCornerShape(8.dp)
                                ) { Text("\u91cd\u547d\u540d", fontSize = 11.sp) }
                            }
                          }
                        }
                    }
                }
            }
        }
    }

    // The dialog needs both the open flag and a target, so a null target never shows an empty
    // dialog.
    if (showRename && renameTarget != null) {
        AlertDialog(
            onDismissRequest = { showRename = false },
            confirmButton = { Button(
                onClick = { doRename(scope, renameTarget, renameNewName, { showRename = it }, { historyItems }, { historyItems = it }) },
                colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
            ) { Text("\u786e\u8ba4") } },
            dismissButton = { TextButton(onClick = { showRename = false }) { Text("\u53d6\u6d88") } },
            title = { Text("\u91cd\u547d\u540d") },
            text = { OutlinedTextField(value = renameNewName, onValueChange = { renameNewName = it }, modifier = Modifier.fillMaxWidth(), label = { Text("\u540d\u79f0") }, singleLine = true) }
        )
    }
}

/**
 * Clears the old error before each attempt. Any exception, including a failure to build the
 * request, is reported through setErr using its message.
 */
private fun loadHistory(scope: CoroutineScope, setLoading: (Boolean) -> Unit, setErr: (String) -> Unit, setItems: (List<HistoryItem>) -> Unit) {
    scope.launch {
        setLoading(true)
        setErr("")
        try {
            val api = ApiClient.retrofit.create(ApiService::class.java)
            val resp = api.getTtsHistory()
            if (resp.isSuccessful && resp.body()?.success == true) {
                val rawItems = resp.body()!!.items
                val gson = Gson()
                // The body items are turned into JSON and read back as a list of plain maps, so
                // the fields below can be read by key whatever the body's declared type is. If
                // that parse fails, the list is simply empty.
                val json = gson.toJson(rawItems)
                val list = try {
                    val listType = object : TypeToken<List<Map<String, Any?>>>() {}.type
                    gson.fromJson<List<Map<String, Any?>>>(json, listType) ?: emptyList()
                } catch (e: Exception) { emptyList() }
                val result = list.map { m ->
                    HistoryItem(
                        id = ((m["id"] as? Double)?.toInt() ?: 0).toString(),
                        text = m["text"]?.toString() ?: "",
                        voice = m["voice_name"]?.toString() ?: m["voice"]?.toString() ?: "",
                        audioUrl = m["audio_url"]?.toString() ?: "",
                        time = m["created_at"]?.toString() ?: ""
                    )
                }
                setItems(result)
            } else setErr("\u52a0\u8f7d\u5931\u8d25")
        } catch (e: Exception) {
            setErr(e.message ?: "\u7f51\u7edc\u9519\u8bef")
        }
        // This line runs after both the success path and the catch block, so the progress bar is
        // hidden in either case.
        setLoading(false)
    }
}

/**
 * Returns at once when there is no target. The id is converted back to an Int for the request
 * path.
 */
private fun doRename(scope: CoroutineScope, renameTarget: HistoryItem?, newName: String, setShow: (Boolean) -> Unit, getItems: () -> List<HistoryItem>, setItems: (List<HistoryItem>) -> Unit) {
    renameTarget ?: return
    val trimmed = newName.trim()
    // Example: the input "  Alice " trims to "Alice". If the voice is already "Alice", or the
    // input is all spaces, the dialog just closes without a network call.
    if (trimmed.isBlank() || trimmed == renameTarget.voice) { setShow(false); return }
    scope.launch {
        try {
            val api = ApiClient.retrofit.create(ApiService::class.java)
            val resp = api.renameHistory(renameTarget.id.toInt(), mapOf("voice_name" to trimmed))
            if (resp.isSuccessful && resp.body()?.success == true) {
                // Only the entry with a matching id gets the new voice. All other items are kept
                // as they are, and the list is only changed if the server reports success.
                setItems(getItems().map { if (it.id == renameTarget.id) it.copy(voice = trimmed) else it })
            }
        } catch (_: Exception) {}
        // The dialog closes after every attempt, including failed or thrown ones, and the list is
        // left unchanged in those cases.
        setShow(false)
    }
}

private fun playAudioUrl(ctx: Context, audioUrl: String) {
    try {
        // Any URL not starting with "http" is treated as a server-relative path and gets the fixed
        // base host prefixed to it, for example "/a.wav" becomes that host followed by "/a.wav".
        val fullUrl = if (!audioUrl.startsWith("http")) "https://api.voiceapp.example$audioUrl" else audioUrl
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(fullUrl), "audio/*")
        }
        ctx.startActivity(intent)
    } catch (_: Exception) {}
}

/**
 * Builds the full URL with the same prefix rule as playAudioUrl, then sends a view intent with no
 * MIME type, so the system picks the handler from the URL alone.
 */
private fun downloadAudio(ctx: Context, audioUrl: String, fileName: String) {
    try {
        val fullUrl = if (!audioUrl.startsWith("http")) "https://api.voiceapp.example$audioUrl" else audioUrl
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(fullUrl)
        }
        ctx.startActivity(intent)
    } catch (_: Exception) {}
}
