/*
 * Shows a dialog where the user types text, picks a speed and asks the repository to synthesize it
 * with the given voice, then plays the returned Base64 audio through the shared player. All state
 * is held in remembered Compose values, so it resets each time the dialog leaves composition. The
 * request runs in the caller's scope, and its Job is kept so that closing the dialog can cancel
 * it. Dismissal always cancels the request and stops playback before handing control back through
 * onDismiss.
 */
package com.dratezo.tts.ui.square

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.SquareSynthesizeRequest
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SquareRepository
import com.dratezo.tts.ui.theme.brandBlue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun SquareSynthesizeDialog(
    voice: SquareVoice,
    player: SquareAudioPlayer,
    repo: SquareRepository,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Text is trimmed only when sent, so surrounding whitespace stays visible in the field.
    val text = remember { mutableStateOf("") }
    // Starts at 1.0, inside the slider's 0.5 to 2.0 range.
    val speed = remember { mutableStateOf(1.0f) }
    // Delegated with by, unlike its neighbours, so it is read and written as a plain Boolean.
    var loading by remember { mutableStateOf(false) }
    // Holds the last successful audio; when it is non-empty, the replay button appears.
    val audioBase64 = remember { mutableStateOf("") }
    // Set only by the player's onPlaying and onDone callbacks, so it follows actual playback
    // rather than button presses.
    val playing = remember { mutableStateOf(false) }
    val synthJob = remember { mutableStateOf<Job?>(null) }

    // Both the outside-tap request and the close button lead here, so the request and the audio
    // are always cleaned up the same way.
    fun dismiss() {
        synthJob.value?.cancel()
        player.stopSynth()
        onDismiss()
    }

    fun synthesize() {
        // Repeats the confirm button's enabled check, so a blank text or a second tap while a
        // request is running does nothing.
        if (text.value.isBlank() || loading) return
        // The Job is stored so that dismiss can cancel it while repo.synthesize is still
        // suspended.
        synthJob.value = scope.launch {
            loading = true
            val result = repo.synthesize(
                SquareSynthesizeRequest(
                    voiceId = voice.id,
                    text = text.value.trim(),
                    speed = speed.value
                )
            )
            when (result) {
                is ApiResult.Success -> {
                    // The result is stored even when it is empty. An empty result clears the audio
                    // from an earlier synthesis and hides the replay button.
                    audioBase64.value = result.data.audioBase64
                    if (audioBase64.value.isNotEmpty()) {
                        player.playBase64(audioBase64.value,
                            onPlaying = { playing.value = true },
                            onDone = { playing.value = false }
                        )
                    } else {
                        Toast.makeText(context, "合成失败", Toast.LENGTH_SHORT).show()
                    }
                }
                is ApiResult.Error -> {
                    // Shows the repository's error message as it is, and leaves any earlier audio
                    // in place.
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                }
            }
            // Runs after both result branches, which enables the confirm button again.
            loading = false
        }
    }

    AlertDialog(
        onDismissRequest = { dismiss() },
        title = { Text("合成：${voice.name}") },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Shows the owner name with an @ in front, under the title.
                Text("@${voice.ownerName}", style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline)
                Spacer(modifier = Modifier.height(8.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    tonalElevation = 1.dp,
                    shadowElevation = 0.dp
                ) {
                    TextField(
                        value = text.value,
                        onValueChange = { text.value = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()) {
                    // Formats the speed to one decimal place, so a slider value of 1.5 reads as
                    // 1.5x.
                    Text("语速: ${"%.1f".format(speed.value)}x",
                        style = MaterialTheme.typography.bodySmall)
                    // Its weight(1f) lets the slider take whatever width the label leaves in the
                    // row.
                    Slider(
                        value = speed.value,
                        onValueChange = { speed.value = it },
                        valueRange = 0.5f..2.0f,
                        modifier = Modifier.weight(1f)
                    )
                }
                // Shown only after a synthesis has returned non-empty audio.
                if (audioBase64.value.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(
                        onClick = {
                            when {
                                else -> {
                                    // Plays the stored audio again without a new request, so speed
                                    // or text changes need a new synthesis to take effect.
                                    player.playBase64(audioBase64.value,
                                        onPlaying = { playing.value = true },
                                        onDone = { playing.value = false }
                                    )
                                }
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = brandBlue),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The label follows the playing flag, which the player's callbacks set and
                        // clear.
                        Text(
                            if (playing.value) "试听中..." else "⏅ 重放"
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = { synthesize() },
                enabled = text.value.isNotBlank() && !loading) {
                // While a request is running, a small spinner takes the place of the label, sized
                // to fit the button.
                if (loading) {
                    CircularProgressIndicator(strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier.size(20.dp))
                } else Text("合成")
            }
        },
        dismissButton = {
            TextButton(onClick = { dismiss() }) { Text("关闭") }
        }
    )
}
