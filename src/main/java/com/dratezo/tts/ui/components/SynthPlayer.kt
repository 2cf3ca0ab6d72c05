/*
 * Shows a playback card for base64-encoded synthesized audio, backed by one AudioPlayerController
 * that is created once and released when the card leaves composition. The controller's state and
 * wave flows are collected as Compose state, so each update redraws the time label, the play/pause
 * icon, the waveform and the slider. User input goes back the other way: the round button calls
 * toggle, and dragging the slider calls seekTo with a position in milliseconds.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Brand

@Composable
fun SynthPlayer(audioBase64: String, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // remember keeps the same controller across recompositions, so playback state survives
    // redraws.
    val controller = remember { AudioPlayerController(ctx) }
    val state by controller.state.collectAsState()
    val wave by controller.wave.collectAsState()

    // Keyed on the audio string, so a new string restarts this effect and loads it into the
    // existing controller.
    LaunchedEffect(audioBase64) { controller.load(audioBase64) }
    // The Unit key means dispose runs only once, when the player leaves composition, not when the
    // audio changes.
    DisposableEffect(Unit) { onDispose { controller.dispose() } }

    Surface(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = Brand.Night.copy(alpha = 0.62f)) {
        Column(Modifier.padding(14.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("试听", fontSize = 11.sp, color = Brand.Amber, fontWeight = FontWeight.Medium)
                Spacer(Modifier.weight(1f))
                // Until the controller reports loaded, a placeholder replaces the elapsed/total
                // time.
                Text(if (state.loaded) "${fmt(state.currentMs)} / ${fmt(state.durationMs)}" else "准备中…",
                    fontSize = 11.sp, color = Brand.Fog)
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(56.dp).background(
                    Brush.linearGradient(listOf(Brand.Amber, Brand.AmberDeep)), CircleShape),
                    contentAlignment = Alignment.Center) {
                    IconButton(onClick = { controller.toggle() }, modifier = Modifier.size(56.dp)) {
                        Icon(if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            if (state.isPlaying) "暂停" else "播放", Modifier.size(30.dp), tint = Brand.NightDeep)
                    }
                }
                Spacer(Modifier.width(14.dp))
                // The zero check avoids dividing by an unknown duration. Example: 30000 ms of
                // 120000 ms gives 0.25.
                val progress = if (state.durationMs > 0) state.currentMs.toFloat() / state.durationMs else 0f
                Column(Modifier.weight(1f)) {
                    SynthWaveform(wave, state.isPlaying, progress, Brand.Amber, Brand.Cream.copy(alpha = 0.22f))
                    Spacer(Modifier.height(6.dp))
                    // Turns the slider fraction back into milliseconds. Example: 0.5 of a 120000
                    // ms clip seeks to 60000.
                    Slider(value = progress, onValueChange = { controller.seekTo((it * state.durationMs).toInt()) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = SliderDefaults.colors(Brand.Amber, Brand.Amber))
                }
            }
        }
    }
}

/**
 * Formats milliseconds as minutes and zero-padded seconds, clamping negatives to zero. Example:
 * 75500 gives s=75, m=1, sec=15, so "1:15"; 9000 gives "0:09".
 */
private fun fmt(ms: Int): String { val s = (ms / 1000).coerceAtLeast(0); val m = s / 60; val sec = s % 60
    return if (m > 0) "$m:${sec.toString().padStart(2, '0')}" else "0:${sec.toString().padStart(2, '0')}" }
