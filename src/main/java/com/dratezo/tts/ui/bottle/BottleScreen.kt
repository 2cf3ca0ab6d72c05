/*
 * Renders a two-tab drift-bottle screen: the user fishes up a voice bottle or opens a blind box,
 * plays it and opens its comments. Screen state lives in remembered MutableState holders. The
 * composable hands these holders to the top-level fetch, which runs the repository call in a
 * coroutine and writes the result back. Recomposition then switches between the floating orb, the
 * surfaced bottle and the comment view. Throwing a bottle goes through BottleThrowSheet, whose
 * completion sets a flag that shows a swirl overlay, and a LaunchedEffect clears that flag after
 * 1.6 seconds.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.fullAudioUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 漂流瓶主页（浮游态 idle / 浮现态 surfaced） */
@Composable
fun BottleScreen(onBack: () -> Unit = {}, onOpenComment: (MomentComment) -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each holder is kept both as the MutableState object and as a delegated var. That way fetch
    // can receive the object itself and write to it from inside its coroutine, while the
    // composable reads and writes through the plain var.
    val tabS = remember { mutableStateOf("bottle") }; var tab by tabS // "bottle" | "box"
    val bottleS = remember { mutableStateOf<SoundBottle?>(null) }; var bottle by bottleS // null = 浮游瓶
    val loadingS = remember { mutableStateOf(false) }; var loading by loadingS
    val showCommentsS = remember { mutableStateOf(false) }; var showComments by showCommentsS
    var showThrow by remember { mutableStateOf(false) }
    var justThrown by remember { mutableStateOf(false) }

    // The effect is keyed on justThrown, so it restarts whenever the flag flips. When the flag
    // becomes true, it waits 1600 ms and then clears it, which hides the overlay; when the flag is
    // false, it does nothing.
    LaunchedEffect(justThrown) {
        if (justThrown) { delay(1600); justThrown = false }
    }

    // This local wrapper binds the screen's scope, context and state holders to the top-level
    // fetch, so click handlers can call it with no arguments.
    fun fetch() = fetch(scope, context, loadingS, tabS, bottleS, showCommentsS)

    Box(Modifier.fillMaxSize()) {
        BottleNightBackground()

        Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            // 顶栏：返回 / 漂流瓶·盲盒 tab（右侧留空占位）
            Row(Modifier.fillMaxWidth().padding(top = 48.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("‹ 返回", color = Color(0xFF8A94A6), fontSize = 13.sp, modifier = Modifier.clickable(onClick = onBack))
                Spacer(Modifier.weight(1f))
                Row(horizontalArrangement = Arrangement.spacedBy(26.dp), verticalAlignment = Alignment.Top) {
                    // Switching tab also drops the current bottle and closes the comment view,
                    // returning to the floating orb. A fetch still running for the other tab is
                    // discarded by the tab check inside fetch.
                    TabText("漂流瓶", tab == "bottle") { tab = "bottle"; bottle = null; showComments = false }
                    TabText("盲盒", tab == "box") { tab = "box"; bottle = null; showComments = false }
                }
                Spacer(Modifier.weight(1f))
                Text("  ", fontSize = 13.sp)
            }

            Box(Modifier.fillMaxWidth().weight(1f)) {
                // The cross-fade is keyed only on showComments. The swap from floating orb to
                // surfaced bottle happens when bottle changes, inside the same content, without
                // this transition.
                AnimatedContent(
                    targetState = showComments,
                    transitionSpec = {
                        fadeIn(tween(600)) togetherWith fadeOut(tween(600)) using
                            SizeTransform(clip = false)
                    },
                ) { comments ->
                if (bottle == null) {
                    // 浮游瓶居中
                    Column(Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(contentAlignment = Alignment.Center) {
                            // Tapping the orb starts a fetch only while nothing is loading, so
                            // repeated taps during a request do not launch parallel requests.
                            BottleGlowOrb(playing = false, onPlayToggle = { if (!loading) fetch() })
                            if (loading) BottleRipple()
                        }
                        Spacer(Modifier.height(24.dp))
                        Text(
                            mainText(tab),
                            color = Color(0xFFE6E1D8), fontSize = 16.sp, fontWeight = FontWeight.Light,
                            textAlign = TextAlign.Center, lineHeight = 26.sp,
                        )
                    }
                } else if (!comments) {
                    // 浮现瓶居中
                    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        // The non-null assertion relies on the branch above having already handled
                        // bottle == null.
                        BottleVoiceOrb(audioUrl = fullAudioUrl(bottle!!.audioPath))
                        Spacer(Modifier.height(20.dp))
                        Text("这个夜里，\n有人把声音留给了你", color = Color(0xFFE6E1D8), fontSize = 16.sp,
                            fontWeight = FontWeight.Light, textAlign = TextAlign.Center, lineHeight = 26.sp)
                        Spacer(Modifier.height(18.dp))
                        Box(Modifier.fillMaxWidth().padding(horizontal = 4.dp), contentAlignment = Alignment.TopStart) {
                            // Opening comments flips showComments, which cross-fades into the
                            // comment view and also removes the bottom button group.
                            BottleFishCard(bottle!!, showComments = false, onToggleComments = { showComments = true }, onOpenConversation = onOpenComment)
                        }
                    }
                } else {
                    // 评论单视图
                    Column(Modifier.fillMaxSize()) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            // The compact orb keeps playback available above the comment card
                            // while the comment view is shown.
                            BottleVoiceOrb(audioUrl = fullAudioUrl(bottle!!.audioPath), compact = true)
                            Spacer(Modifier.weight(1f))
                        }
                        Spacer(Modifier.height(6.dp))
                        // 评论卡片占满剩余高度
                        BottleFishCard(bottle!!, showComments = true, onToggleComments = { showComments = false },
                            modifier = Modifier.fillMaxWidth().weight(1f), onOpenConversation = onOpenComment)
                    }
                }
                }
            }

            // 底部按钮组（评论单视图时不渲染）
            if (!showComments) {
            Column(Modifier.fillMaxWidth().padding(bottom = 56.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (tab == "bottle") {
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                        // The throw button opens the sheet even while a fetch is loading; only its
                        // label changes to an ellipsis.
                        BottleOutlinedButton(if (loading) "⋯" else "抛 一 个") { showThrow = true }
                        BottleOutlinedButton(if (loading) "⋯" else "捞 一 个") { if (!loading) fetch() }
                    }
                } else {
                    // The blind-box tab has a single button, which uses the same loading guard as
                    // fishing.
                    BottleOutlinedButton(if (loading) "⋯" else "开 一 个 盲 盒") { if (!loading) fetch() }
                }
                Spacer(Modifier.height(12.dp))
                Text(if (tab == "box") "盲盒不限次数 · 免费开启" else "漂流瓶不限次数 · 免费开启", color = Color(0xFF4A5568), fontSize = 10.sp)
                Spacer(Modifier.height(30.dp))
            }
            }
        }
    }

    // 抛完后的漩涡过渡
    if (justThrown) {
        // This overlay stays visible while justThrown is true, from the sheet's onDone until the
        // effect clears it 1600 ms later.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                BottleRipple(ringCount = 2)
                Spacer(Modifier.height(14.dp))
                Text("瓶子已扔进海里", color = Color(0xFFE6E1D8), fontSize = 14.sp)
            }
        }
    }

    // onDone closes the sheet and starts the swirl overlay, while onDismiss only closes the sheet.
    if (showThrow) {
        BottleThrowSheet(
            onDone = { showThrow = false; justThrown = true },
            onDismiss = { showThrow = false },
        )
    }
}

/**
 * This is the empty-state caption under the floating orb; any tab value other than "box" gets the
 * bottle wording.
 */
private fun mainText(tab: String): String =
    if (tab == "box") "今夜无人开盒，\n海面很静" else "海面很静，\n还没有声音漂来"

@Composable
private fun TabText(label: String, active: Boolean, onClick: () -> Unit) {
    Text(
        label,
        color = Color(if (active) 0xFFE6E1D8 else 0xFF5E6A7C),
        fontSize = 14.sp,
        fontWeight = if (active) FontWeight.Medium else FontWeight.Light,
        letterSpacing = 2.sp,
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Loads one bottle for the tab that is current when called and writes the result into the caller's
 * state holders. The scope must still be active when the request returns, or the result is never
 * written.
 */
internal fun fetch(
    scope: CoroutineScope,
    context: Context,
    loading: MutableState<Boolean>,
    tab: MutableState<String>,
    bottle: MutableState<SoundBottle?>,
    showComments: MutableState<Boolean>,
) {
    scope.launch {
        loading.value = true
        // The starting tab is captured so that a result arriving after the user has switched tabs
        // is dropped rather than shown under the wrong tab.
        val startTab = tab.value
        val r = if (startTab == "box") AppServices.bottleRepo.blindbox() else AppServices.bottleRepo.fish()
        // The 700 ms delay is always added after the response, so the loading ripple lasts the
        // request time plus 700 ms; for example, a 200 ms response shows the ripple for about 900
        // ms.
        delay(700)
        // Loading is cleared before the tab check, so a discarded result still ends the loading
        // state.
        loading.value = false
        if (tab.value != startTab) return@launch
        val got = r.getOrNull()
        // When getOrNull yields a bottle, it replaces any current one and the view resets to the
        // surfaced bottle. Otherwise a toast shows the error message, or the fallback text if the
        // result is not an ApiResult.Error or its message is null, and the current bottle stays.
        if (got != null) { bottle.value = got; showComments.value = false }
        else Toast.makeText(context, (r as? ApiResult.Error)?.message ?: "暂时没有可抽的", Toast.LENGTH_SHORT).show()
    }
}
