/*
 * Presents a modal bottom sheet whose tab row switches between the system voice list, the saved
 * favorites and the voice square, and composes only the selected tab's content. Voice data and
 * selections come in as parameters and go out through the callbacks, so the sheet keeps just two
 * pieces of its own state: the current tab and one preview state object. All tabs share that
 * preview object. It is stopped before a tab switch, a dismissal or the Volc and Dratezo entry
 * actions, and it is released when the sheet leaves composition.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.SnowNightTheme

// 音色中心：ModalBottomSheet 承载，TabRow 切换各 tab 内容；底部留白。
// 默认打开 SYSTEM tab。

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TTSVoiceCenter(
    // 系统音色 tab 入参
    systemVoices: List<Voice>,
    currentVoiceId: String?,
    favIds: Set<String>,
    // tab2 我的收藏
    favorites: List<SquareFavorite>,
    // tab3 音色广场
    squareVoices: List<SquareVoice>,
    currentSquareId: Int?,
    loadingSquare: Boolean,
    /** 是否使用火山音色，透传给系统音色 tab 与试听 */
    useVolc: Boolean,

    onSelectVoice: (Voice) -> Unit,
    onToggleFavVoice: ((Voice) -> Unit)?,
    onSelectSquare: (SquareVoice) -> Unit,
    onRemoveFavorite: (SquareFavorite) -> Unit,
    onSelectVolc: () -> Unit,
    /** 系统音色 tab 中选择叶音入口 */
    onSelectDratezo: () -> Unit,

    // 音色广场分类
    squareCategory: String,
    onSelectSquareCategory: (String) -> Unit,

    onDismiss: () -> Unit,
) {
    // 默认进入 SYSTEM tab
    var tab by remember { mutableStateOf(VoiceTab.SYSTEM) }

    // 试听状态；关闭 sheet 时停止，离开组合时释放
    val appContext = LocalContext.current.applicationContext
    // Remembered without keys, so it is built once per stay in composition and keeps its
    // repositories from AppServices at that moment. It holds the application context rather than
    // the activity context.
    val previewVm = remember {
        VoiceCenterPreviewState(appContext!!, AppServices.ttsRepo, AppServices.squareRepo)
    }
    // Because previewVm never changes while composed, onDispose runs only when the sheet leaves
    // composition, and it releases preview resources whether or not the user dismissed the sheet
    // normally.
    DisposableEffect(previewVm) { onDispose { previewVm.release() } }

    // The dismiss handler stops previews before calling onDismiss, so playback ends even when the
    // caller removes the sheet at once.
    ModalBottomSheet(
        onDismissRequest = {
            previewVm.stopAll()
            onDismiss()
        },
        containerColor = Brand.night.copy(alpha = 0.96f),
    ) {
        // The theme applies only to the sheet's content; the container color is set outside it,
        // from Brand.night at 96% opacity.
        SnowNightTheme {
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(8.dp))

                // 分段选择
                TabRow(
                    selectedTabIndex = tab.ordinal,
                    containerColor = Color.Transparent,
                ) {
                    // Tabs are drawn in VoiceTab.entries order, which keeps each tab's position
                    // equal to the ordinal used as selectedTabIndex. Clicking the tab that is
                    // already selected keeps any preview playing.
                    VoiceTab.entries.forEach { t ->
                        Tab(
                            selected = tab == t,
                            // 切换到其他 tab 时停止试听
                            onClick = {
                                if (t != tab) previewVm.stopAll()
                                tab = t
                            },
                            text = {
                                Text(
                                    t.label,
                                    fontSize = 13.sp,
                                    maxLines = 1,
                                )
                            },
                        )
                    }
                }

                // Matches the 8.dp gap above the tab row, so the tabs sit evenly spaced between
                // the sheet top and the content.
                Spacer(Modifier.height(8.dp))

                // Only the branch for the current tab is composed, and each branch reads its
                // previewing and loading ids from previewVm on every recomposition.
                when (tab) {
                    // useVolc is passed by position after named arguments, so it must stay in the
                    // fourth parameter slot of VoiceSystemTab; the same flag also goes to
                    // previewSystem.
                    VoiceTab.SYSTEM -> VoiceSystemTab(
                        voices = systemVoices,
                        currentId = currentVoiceId,
                        favIds = favIds,
                        useVolc,
                        // 选择入口前先停止试听
                        onSelectVolc = {
                            previewVm.stopAll(); onSelectVolc()
                        },
                        onSelectDratezo = {
                            previewVm.stopAll(); onSelectDratezo()
                        },
                        onSelect = onSelectVoice,
                        // 单播试听系统音色
                        onPreview = { v -> previewVm.previewSystem(v, useVolc) },
                        previewingId = previewVm.systemPreviewingId,
                        loadingId = previewVm.systemLoadingId,
                        onToggleFav = onToggleFavVoice,
                    )

                    // Favorites and square share VoiceSquareTab and the square preview ids. This
                    // tab passes the real favorites list and the remove callback.
                    VoiceTab.FAV -> VoiceSquareTab(
                        favorites = favorites,
                        voices = squareVoices,
                        currentId = currentSquareId,
                        loading = loadingSquare,
                        onSelectSquare = onSelectSquare,
                        onRemoveFavorite = onRemoveFavorite,
                        title = "我的收藏",
                        // 广场音色单播试听
                        onPreviewSquare = { v -> previewVm.previewSquare(v) },
                        previewingId = previewVm.squarePreviewingId,
                        loadingId = previewVm.squareLoadingId,
                    )

                    // The square tab passes no favorites, a remove callback that does nothing, and
                    // enables the category filter driven by squareCategory.
                    VoiceTab.SQUARE -> VoiceSquareTab(
                        favorites = emptyList(),
                        voices = squareVoices,
                        currentId = currentSquareId,
                        loading = loadingSquare,
                        onSelectSquare = onSelectSquare,
                        onRemoveFavorite = {},
                        title = "音色广场",
                        showCategory = true,
                        selectedCategory = squareCategory,
                        onSelectCategory = onSelectSquareCategory,
                        // 广场音色单播试听
                        onPreviewSquare = { v -> previewVm.previewSquare(v) },
                        previewingId = previewVm.squarePreviewingId,
                        loadingId = previewVm.squareLoadingId,
                    )
                }
            }
        }
    }
}
