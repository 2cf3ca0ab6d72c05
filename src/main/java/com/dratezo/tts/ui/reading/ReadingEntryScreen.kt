/*
 * Builds the entry screen for the reading service: a banner showing whether the foreground reading
 * service is running, a settings card for speed, emotion instruction and clone voice, a start
 * button, a button that copies the reader import template to the clipboard, and a guide dialog.
 * The starting speed, instruction and voice come from ReadingSessionManager.config, and the voice
 * list is fetched once from AppServices.cloneRepo. Edits stay in local Compose state until a voice
 * is picked from the dropdown or the start button is tapped. Both of those paths write a
 * ReadingConfig through ReadingSessionManager.saveConfig. Running status reaches the UI from
 * ReadingForegroundService.isRunningFlow, and a local isStarting flag covers the gap between the
 * start request and that flow turning true.
 */
package com.dratezo.tts.ui.reading

import android.content.Context
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.LibraryBooks
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.service.reading.ReadingForegroundService
import com.dratezo.tts.service.reading.ReadingSessionManager
import com.dratezo.tts.ui.components.ReadingGuideDialog
import com.dratezo.tts.ui.theme.SnowNightTheme
import com.dratezo.tts.ui.theme.amberGold
import com.dratezo.tts.ui.theme.brandBlue
import com.dratezo.tts.ui.theme.brandBlueDark
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 朗读听书入口 — 蓝金渐变风格，支持音色选择 + 语速/情绪调整 */
@Composable
fun ReadingEntryScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var showGuide by remember { mutableStateOf(false) }
    // This collected flow drives the banner badge and the button label. It is separate from
    // isStarting, which only this screen sets.
    val isRunning by ReadingForegroundService.isRunningFlow().collectAsState()
    var isStarting by remember { mutableStateOf(false) }
    var showCopied by remember { mutableStateOf(false) }
    var cloneVoices by remember { mutableStateOf<List<CloneVoice>>(emptyList()) }
    var voiceDropdown by remember { mutableStateOf(false) }
    // Seeded from the saved config. An empty id means no voice is chosen, and both the name
    // fallback below and the save guard in the start button test for that.
    var selectedVoiceId by remember { mutableStateOf(ReadingSessionManager.config.voiceId) }

    // Runs once when the screen enters composition. Any result other than Success is ignored, so
    // the list stays empty and the dropdown then shows only the prompt item.
    LaunchedEffect(Unit) {
        when (val result = AppServices.cloneRepo.getMyVoices()) {
            is ApiResult.Success -> { cloneVoices = result.data; }
            else -> {}
        }
    }
    // The label is resolved in three steps: the matching voice name when the fetched list holds
    // the id, the placeholder text when the id is empty, and otherwise the raw id. The raw id is
    // what shows before the fetch completes, or when the saved id is not among the fetched voices.
    val voiceName = cloneVoices.find { it.id == selectedVoiceId }?.name
        ?: if (selectedVoiceId.isEmpty()) "未选择音色" else selectedVoiceId

    // ★ 语速/情绪参数
    var speed by remember { mutableFloatStateOf(ReadingSessionManager.config.speed) }
    var emotion by remember { mutableStateOf(ReadingSessionManager.config.instruction) }

    // Assigns the config values again after the first composition, on top of the values the
    // remember blocks already captured.
    LaunchedEffect(Unit) {
        speed = ReadingSessionManager.config.speed
        emotion = ReadingSessionManager.config.instruction
    }

    SnowNightTheme {
        // The whole page scrolls vertically, so the card, notes and guide button stay reachable on
        // short screens.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // 蓝金 Banner
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
                    .background(Brush.verticalGradient(listOf(brandBlue, brandBlueDark)))
                    .padding(horizontal = 24.dp, vertical = 36.dp)
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.AutoMirrored.Filled.LibraryBooks,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = amberGold
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            "朗读听书",
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        "开启服务后，在开源阅读中填入URL即可用 AI 音色听书",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(
                            shape = RoundedCornerShape(20.dp),
                            color = Color.White.copy(alpha = 0.15f)
                        ) {
                            // The order of checks matters. isRunning wins over isStarting, so once
                            // the service reports running the badge turns green even while the
                            // polling loop still holds isStarting true.
                            Text(
                                text = if (isRunning) "● 运行中" else if (isStarting) "○ 启动中..." else "○ 已停止",
                                color = if (isRunning) Color(0xFF66BB6A) else Color.White.copy(alpha = 0.7f),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }
                    }
                }
            }

            Column(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp)) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 2.dp,
                    shadowElevation = 4.dp
                ) {
                    Column(modifier = Modifier.padding(18.dp)) {
                        // 语速
                        Text("语速", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        // The slider is continuous with no steps, so speed can be any float from
                        // 0.5 to 3.0 and the label below prints it unrounded. Moving it does not
                        // save anything by itself.
                        androidx.compose.material3.Slider(
                            value = speed,
                            onValueChange = { speed = it },
                            valueRange = 0.5f..3.0f,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Text("${speed}x", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(modifier = Modifier.height(12.dp))
                        // 情绪
                        val emotions = listOf("正常", "开心", "悲伤", "温柔", "严肃", "slow speaking", "耳语", "广播腔")
                        Text("情绪", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        emotions.chunked(4).forEach { row ->
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                                // Each label maps to the instruction string that gets stored, and
                                // some differ from their label, for example the slow speaking
                                // label stores 缓慢. 正常 maps to the empty string, so it shows as
                                // active when no instruction is set. A label missing from the list
                                // would be stored unchanged.
                                row.forEach { label ->
                                    val instruction = when(label) {
                                        "正常" -> "" ; "开心" -> "开心" ; "悲伤" -> "伤心"; "温柔" -> "温柔"
                                        "严肃" -> "严肃"; "slow speaking" -> "缓慢"; "耳语" -> "耳语"; "广播腔" -> "广播"
                                        else -> label
                                    }
                                    // Compares the current instruction to the mapped value. If the
                                    // saved instruction matches none of the eight, no button is
                                    // marked active until one is tapped.
                                    val isActive = emotion == instruction
                                    TextButton(onClick = { emotion = instruction }) {
                                        Text(
                                            if (isActive) "▶ $label" else label,
                                            fontSize = 12.sp,
                                            color = if (isActive) brandBlue else MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                        Text("音色", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box {
                                TextButton(onClick = { voiceDropdown = true }) {
                                    Text(voiceName, fontWeight = FontWeight.SemiBold)
                                }
                                DropdownMenu(expanded = voiceDropdown, onDismissRequest = { voiceDropdown = false }) {
                                    // An empty list covers both a failed fetch and an account with
                                    // no voices. The single item here only closes the menu.
                                    if (cloneVoices.isEmpty()) {
                                        DropdownMenuItem(
                                            text = { Text("未训练的克隆音色\n请先在音色克隆页创建") },
                                            onClick = { voiceDropdown = false }
                                        )
                                    } else {
                                        // Each entry shows the voice name and the first eight
                                        // characters of its id. Picking one saves a full
                                        // ReadingConfig right away, bundling the current speed and
                                        // emotion, so any edits made to those so far are saved
                                        // too.
                                        cloneVoices.forEach { voice ->
                                            DropdownMenuItem(
                                                text = { Text("${voice.name} (${voice.id.take(8)}...)") },
                                                onClick = {
                                                    selectedVoiceId = voice.id
                                                    ReadingSessionManager.saveConfig(
                                                        ReadingSessionManager.ReadingConfig(
                                                            voiceId = voice.id,
                                                            speed = speed,
                                                            instruction = if (emotion.isEmpty()) "" else emotion
                                                        ),
                                                        context
                                                    )
                                                    voiceDropdown = false
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(20.dp))
                        // The config is saved only when a voice id is set, so speed and emotion
                        // edits made without a voice are not written. The service is started only
                        // when the flow reports it is not running; when it is running, a tap just
                        // saves. selectedVoiceId is passed to start as it is, even when empty.
                        Button(
                            onClick = {
                                if (!selectedVoiceId.isEmpty()) {
                                    ReadingSessionManager.saveConfig(
                                        ReadingSessionManager.ReadingConfig(
                                            voiceId = selectedVoiceId,
                                            speed = speed,
                                            instruction = if (emotion.isEmpty()) "" else emotion
                                        ),
                                        context
                                    )
                                }
                                if (!isRunning) {
                                    isStarting = true
                                    ReadingForegroundService.start(context, selectedVoiceId)
                                    scope.launch {
                                        // This loop runs at most 15 ticks and stops once the
                                        // service reports running, so isStarting is cleared then,
                                        // or about 15 seconds after the tap. The labels switch
                                        // earlier, because they check isRunning before isStarting.
                                        for (tick in 1..15) {
                                            // Polls the ReadingForegroundService.isRunning
                                            // property directly, once per second, rather than
                                            // reading the collected state.
                                            delay(1000)
                                            if (ReadingForegroundService.isRunning) break
                                        }
                                        // isStarting is cleared whether or not the service came
                                        // up. If it never reported running, the badge and button
                                        // fall back to the stopped labels and another tap will try
                                        // to start it again.
                                        isStarting = false
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                if (isRunning) "已运行 — 查看配置" else if (isStarting) "启动中..." else "开启听书服务"
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp))
                        // Puts a plain-text clip labelled tts_url on the clipboard. The clip holds
                        // the local import URL template, with the reader's placeholder for the
                        // text to speak, and the confirmation label then shows for two seconds.
                        TextButton(
                            onClick = {
                                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("tts_url", "http://127.0.0.1:8123/tts?text={{speakText}}"))
                                showCopied = true
                                scope.launch { delay(2000); showCopied = false }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(if (showCopied) "已复制！" else "复制导入配置", fontSize = 13.sp)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // 底部说明
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 1.dp
                ) {
                    // A fixed note reminding the user to allow background running; nothing on this
                    // screen changes any system setting.
                    Text(
                        text = "APP在后台运行，请单独开启APP定时服务/自启动/静默运行、即使锁屏也开启后台运行等类似功能以保活",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(14.dp)
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))
                // Only sets the flag here; the dialog itself is composed at the end of the
                // function.
                TextButton(
                    onClick = { showGuide = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("查看配置教程", fontSize = 13.sp)
                }

                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // The dialog is composed after the SnowNightTheme block and outside it, so it does not receive
    // what that block provides. Dismissing it clears showGuide, which removes it from composition.
    if (showGuide) {
        ReadingGuideDialog(onDismiss = { showGuide = false })
    }
}
