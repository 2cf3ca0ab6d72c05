/*
 * Loads the user's clone voices once when the section enters composition and shows them as a
 * read-only list under a count header. The fetch result fills remembered state, and the loading
 * and emptiness flags go to AsyncState, which gets the cards as its content.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.clone.CloneVoiceCard
import com.dratezo.tts.ui.components.AsyncState

@Composable
fun ClonesSection() {
    var loading by remember { mutableStateOf(true) }
    var voices by remember { mutableStateOf<List<CloneVoice>>(emptyList()) }
    // Keyed on Unit, so the fetch runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        val res = AppServices.cloneRepo.getMyVoices()
        // Any non-success result leaves the list empty, so a failed load looks the same as having
        // no voices.
        if (res is ApiResult.Success) voices = res.data
        // Cleared after success or failure alike once the call returns.
        loading = false
    }
    Column(Modifier.fillMaxWidth()) {
        // The count stays zero until the fetch succeeds.
        WorksStatHeader(voices.size, "我的音色")
        AsyncState(loading, voices.isEmpty(), "暂无音色，去复刻一个吧") {
            // Read-only listing: the card's action callbacks do nothing here
            Column(Modifier.padding(horizontal = 16.dp)) { voices.forEach { v -> CloneVoiceCard(v, emptyList(), false, false, "", {}, {}, {}, {}, {}, {}, {}); Spacer(Modifier.height(12.dp)) } }
        }
    }
}
