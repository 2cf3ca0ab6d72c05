/*
 * Lays out the reading-service panel as one padded column: a header row with an on/off switch, a
 * read-only voice field with a dropdown, and, only while the service reports running, the service
 * URL with a copy button, a speed slider and an emotion field. The caller owns every state holder.
 * This function reads those holders and passes them to handler objects, so the screen changes only
 * when those handlers or the caller write new values. isRunning and isStarting together decide the
 * switch position and its enabled state, and isRunning alone decides whether the lower controls
 * exist.
 */
package com.dratezo.tts.ui.reading

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.ui.theme.brandBlue
import kotlinx.coroutines.CoroutineScope

/**
 * context and scope are not used for layout. Both go to SwitchToggleHandler, and context also goes
 * to CopyUrlAction.
 */
@Composable
private fun ReadingEntryScreenContent(
    speed: MutableFloatState,
    emotion: MutableState<String>,
    isRunning: State<Boolean>,
    isStarting: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    selectedName: String,
    voiceDropdown: MutableState<Boolean>,
    cloneVoices: MutableState<List<CloneVoice>>,
    selectedVoiceId: MutableState<String>,
    ttsUrl: String,
    showCopied: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title column all width the switch does not need, which pushes
            // the switch to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "朗读服务",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "本地 HTTP 服务，供开源阅读调用",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            // The switch stays on while the service is starting and cannot be toggled until it settles
            val checked = isRunning.value || isStarting.value
            // Example: with isRunning false and isStarting true, the switch shows checked but is
            // disabled. Once isStarting turns false, it shows isRunning alone and accepts taps
            // again.
            val canToggle = !isStarting.value

            // This handler is built again on every recomposition, unlike the remembered dismiss,
            // speed and emotion handlers below.
            Switch(
                checked = checked,
                onCheckedChange = SwitchToggleHandler(context, scope, isStarting),
                enabled = canToggle,
                colors =
                    SwitchDefaults.colors(
                        checkedThumbColor = brandBlue,
                        checkedTrackColor = brandBlue.copy(alpha = 0.4f),
                    ),
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Because the field is read-only, its text changes only when the caller supplies a new
            // selectedName. Typing cannot alter it.
            OutlinedTextField(
                value = selectedName,
                onValueChange = ReadingSourceChangeHandler,
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                textStyle = MaterialTheme.typography.bodySmall,
                label = { VoiceFieldLabel() },
                trailingIcon = { VoiceDropdownIcon(voiceDropdown) },
            )
            // Keyed on the holder itself, so the same handler is reused across recompositions
            // until a different MutableState object is passed in.
            val dismissHandler = remember(voiceDropdown) { VoiceDropdownDismissHandler(voiceDropdown) }
            // The trailing icon, this menu and its content all share the voiceDropdown holder, so
            // any of them can open or close the menu.
            DropdownMenu(
                expanded = voiceDropdown.value,
                onDismissRequest = dismissHandler,
                modifier = Modifier.fillMaxWidth(0.9f),
            ) {
                VoiceDropdownContent(voiceDropdown, cloneVoices, selectedVoiceId)
            }
        }

        // When isRunning is false, this whole block leaves composition. Speed and emotion still
        // keep their values, since their holders belong to the caller.
        if (isRunning.value) {
            Spacer(modifier = Modifier.height(14.dp))

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) { TtsUrlText(ttsUrl) }
            Spacer(modifier = Modifier.height(8.dp))
            // CopyUrlAction is rebuilt on each recomposition, so it always receives the current
            // ttsUrl and showCopied holder.
            Button(
                onClick = CopyUrlAction(context, ttsUrl, showCopied),
                modifier = Modifier.fillMaxWidth().height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandBlue),
            ) {
                CopyButtonLabel(showCopied)
            }

            Spacer(modifier = Modifier.height(12.dp))

            // "%.1f" rounds to one decimal using the default locale. For example, a speed of 1.25
            // shows as 1.3x, and some locales print a decimal comma instead of a point.
            Text(
                text = "语速: ${"%.1f".format(speed.floatValue)}x",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )

            // The slider is continuous over 0.5 to 2.0 with no steps, so any float in that range
            // can reach the speed holder.
            Slider(
                value = speed.floatValue,
                onValueChange = remember(speed) { SpeedChangeHandler(speed) },
                valueRange = 0.5f..2.0f,
                colors = SliderDefaults.colors(thumbColor = brandBlue, activeTrackColor = brandBlue),
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(modifier = Modifier.height(4.dp))

            // 情绪输入
            OutlinedTextField(
                value = emotion.value,
                onValueChange = remember(emotion) { EmotionChangeHandler(emotion) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                textStyle = MaterialTheme.typography.bodySmall,
                label = { EmotionFieldLabel() },
            )
        }
    }
}
