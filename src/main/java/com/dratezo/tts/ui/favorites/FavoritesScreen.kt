/*
 * Shows the user's favorite voice ids as a list fetched from AppServices.favoritesRepo, with a
 * progress bar, an error line and an empty-state message. Three remembered states (favIds,
 * isLoading, errorMsg) are passed to loadFavorites and removeFavorite, which update them from
 * coroutines launched in the screen's scope. The list loads once when the screen enters
 * composition and reloads after each successful delete. Tapping a row's synthesize button sets
 * TtsVoiceTarget.voiceId and then calls onUseAsRef with that id.
 */
package com.dratezo.tts.ui.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.tts.TtsVoiceTarget
import com.dratezo.tts.ui.theme.purplePrimary

import kotlinx.coroutines.launch

@Composable
fun FavoritesScreen(
    onUseAsRef: (String) -> Unit = {}
) {
    val repo = AppServices.favoritesRepo
    val scope = rememberCoroutineScope()
    // remember keeps these three states across recompositions; the helper functions write to them
    // directly, so every change they make recomposes this screen.
    val favIds = remember { mutableStateOf<List<String>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf("") }

    // Keyed on Unit, so this runs only on the first composition. loadFavorites launches into the
    // remembered scope instead of doing the work in the effect's own coroutine.
    LaunchedEffect(Unit) { loadFavorites(scope, repo, isLoading, errorMsg, favIds) }

    Column(modifier = Modifier
        .fillMaxSize()) {

        // Header
        PageHeader(
            title = "我的收藏",
            subtitle = "已收藏的音色，点击可跳转合成"
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        ) {
            // Only loadFavorites sets isLoading, so a delete shows the bar only while its
            // follow-up reload runs.
            if (isLoading.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary)
                Spacer(Modifier.height(8.dp))
            }
            if (errorMsg.value.isNotEmpty()) {
                Text(errorMsg.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
            }

            // Hiding the empty state while loading means the first load shows the bar over an
            // empty list rather than the "no favorites" message. After a failed load with no
            // earlier data, the error text and the empty state appear together.
            if (favIds.value.isEmpty() && !isLoading.value) {
                Box(modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Default.MusicNote, null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.outline)
                        Spacer(Modifier.height(12.dp))
                        Text(
                            "还没有收藏音色，在合成页面试听时点击即可收藏",
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each voice id is also the item key, so ids must be distinct: LazyColumn does
                    // not allow two items with the same key.
                    items(favIds.value, key = { it }) { vid ->
                        FavoriteRow(
                            voiceId = vid,
                            onSynthesize = { TtsVoiceTarget.voiceId = vid; onUseAsRef(vid) },
                            onDelete = { removeFavorite(scope, repo, isLoading, errorMsg, favIds, vid) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Clears any old error before fetching. On Success the whole list is replaced; on Error the
 * previous list stays and only the message changes. isLoading is reset after either outcome.
 */
private fun loadFavorites(
    scope: kotlinx.coroutines.CoroutineScope,
    repo: com.dratezo.tts.data.repository.FavoritesRepository,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    errorMsg: androidx.compose.runtime.MutableState<String>,
    favIds: androidx.compose.runtime.MutableState<List<String>>
) {
    scope.launch {
        isLoading.value = true; errorMsg.value = ""
        val result = repo.getFavoriteIds()
        if (result is ApiResult.Success) favIds.value = result.data
        else if (result is ApiResult.Error) errorMsg.value = result.message
        isLoading.value = false
    }
}

private fun removeFavorite(
    scope: kotlinx.coroutines.CoroutineScope,
    repo: com.dratezo.tts.data.repository.FavoritesRepository,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    errorMsg: androidx.compose.runtime.MutableState<String>,
    favIds: androidx.compose.runtime.MutableState<List<String>>,
    voiceId: String
) {
    scope.launch {
        // On success the list is fetched again from the repository, not edited locally, so the
        // screen matches the repository's state. On failure a fixed message replaces any other
        // error and the list is left as it was.
        when (repo.deleteFavorite(voiceId)) {
            is ApiResult.Success -> loadFavorites(scope, repo, isLoading, errorMsg, favIds)
            is ApiResult.Error -> errorMsg.value = "取消失败"
        }
    }
}

/**
 * Draws one favorite: the id and a fixed caption on the left, then the synthesize and delete
 * buttons.
 */
@Composable
private fun FavoriteRow(voiceId: String, onSynthesize: () -> Unit, onDelete: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(modifier = Modifier
            .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the text column take the leftover width, which pushes both buttons
            // to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(voiceId, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                Text("已收藏", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onSynthesize) { Icon(Icons.Default.MusicNote, "合成", tint = purplePrimary) }
            // The 32dp button holds an 18dp icon; its content description gives screen readers the
            // delete action's label.
            IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) { Icon(Icons.Default.Delete, "取消收藏", Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error) }
        }
    }
}
