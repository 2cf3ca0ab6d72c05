/*
 * Shows the user's shared-voice management screen. reload() fetches a share dashboard and a talent
 * status from the square repository, one after the other, in one coroutine. It stores them in
 * remembered state, so the screen recomposes once loading ends. The screen then shows a revenue
 * card, a talent card and a list of shared voices, and tapping a voice unpublishes it. reload()
 * runs on entry, after a successful unpublish and after a successful talent application.
 */
package com.dratezo.tts.ui.square

import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.ShareDashboard
import com.dratezo.tts.data.model.TalentStatus
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.PurplePrimary

import kotlinx.coroutines.launch

@Composable
fun ShareManageScreen(onBack: () -> Unit) {
    // Coroutines launched from this scope are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Stays null until the first successful fetch; a later failed fetch leaves the previous value
    // in place.
    var dashboard by remember { mutableStateOf<ShareDashboard?>(null) }
    var talentStatus by remember { mutableStateOf<TalentStatus?>(null) }
    var loading by remember { mutableStateOf(true) }
    // An empty string means no error; any non-empty text is shown above the cards.
    var error by remember { mutableStateOf("") }
    var showTalentApply by remember { mutableStateOf(false) }

    // Each call launches a new coroutine that clears the error and shows the progress bar until
    // both requests return.
    fun reload() {
        scope.launch {
            loading = true; error = ""
            // The else branch ignores ApiResult cases other than Success and Error, leaving the
            // dashboard unchanged.
            when (val r = AppServices.squareRepo.myShared()) {
                is ApiResult.Success -> dashboard = r.data
                is ApiResult.Error -> error = r.message; else -> Unit
            }
            // Runs only after myShared returns, so if both fail, the talent status message
            // replaces the dashboard message.
            when (val t = AppServices.squareRepo.talentStatus()) {
                is ApiResult.Success -> talentStatus = t.data
                is ApiResult.Error -> error = t.message; else -> Unit
            }
            loading = false
        }
    }
    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, null) }
            Text("我的分享", color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }

        // While loading, everything below the header is hidden, including data from an earlier
        // reload.
        if (loading) {
            LinearProgressIndicator(Modifier.fillMaxWidth(), color = PurplePrimary)
        } else {
            Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                if (error.isNotEmpty()) {
                    Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    Spacer(Modifier.height(8.dp))
                }

                // The revenue card appears only after at least one successful dashboard fetch.
                dashboard?.let {
                    RevenueCard(it)
                    Spacer(Modifier.height(14.dp))
                }
                // 达人
                talentStatus?.let {
                    TalentCard(it, onApply = { showTalentApply = true })
                    Spacer(Modifier.height(14.dp))
                }

                Text("我的共享音色", color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold, fontSize = 16.sp)
                // A missing dashboard gives an empty list, so the count reads zero and the
                // placeholder text is shown.
                val voices = dashboard?.voices ?: emptyList()
                Text("共 ${voices.size} 个", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                Spacer(Modifier.height(10.dp))

                if (voices.isEmpty()) {
                    Text("暂无共享音色",
                        modifier = Modifier.padding(vertical = 24.dp),
                        color = MaterialTheme.colorScheme.outline)
                } else {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Keying by id lets rows keep their identity when the list changes after a
                        // reload.
                        items(voices, key = { it.id }) { v ->
                            SharedVoiceRow(v, onClick = {
                                scope.launch {
                                    // On success the whole screen is refetched rather than the row
                                    // being removed locally; on error the message appears in a
                                    // short toast.
                                    when (val r = AppServices.squareRepo.unpublishShared(v.id)) {
                                        is ApiResult.Success -> reload()
                                        is ApiResult.Error -> Toast.makeText(ctx,
                                            r.message, Toast.LENGTH_SHORT).show()
                                        else -> Unit
                                    }
                                }
                            })
                        }
                    }
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    // Drawn outside the column so the dialog shows over the screen; success closes it and reloads
    // to pick up the new talent status.
    if (showTalentApply) {
        TalentApplyDialog(onDismiss = { showTalentApply = false },
            onSuccess = { showTalentApply = false; reload() })
    }
}
