/*
 * Runs synthesis with a cloned voice inside a dialog. CloneSynthDialog keeps the form state,
 * estimates the cost from the model price, and passes the state holders to
 * CloneSynthDialogSurfaceContent. synthesize starts a background task through
 * BackgroundTaskManager and stores its id in taskId. The dialog watches activeTasks for that id,
 * and when the task ends it copies the outcome into result, error and loading. shareToMoment
 * decodes the finished audio into MomentShareDraft before calling onShareToMoment.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.data.model.CloneSynthesizeRequest
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CloneRepository
import com.dratezo.tts.ui.countBillingChars
import com.dratezo.tts.ui.rewrite.RewriteDialog
import com.dratezo.tts.ui.theme.SnowNightTheme
import com.dratezo.tts.util.BackgroundTaskManager
import com.dratezo.tts.util.TaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 克隆音色合成弹窗 */
@Composable
fun CloneSynthDialog(
    voice: CloneVoice,
    points: Int,
    cloneModels: List<CloneModel> = emptyList(),
    presets: List<EmotionPreset> = emptyList(),
    onDismiss: () -> Unit,
    onVip: () -> Unit = {},
    squareVoiceId: Int? = null,
    onSuccess: (TTSResponse) -> Unit = {},
    onShareToMoment: () -> Unit = {}
) {
    // These holders are remembered, so they live as long as the dialog stays composed and start
    // from these defaults each time it enters composition.
    val text = remember { mutableStateOf("") }
    val speed = remember { mutableFloatStateOf(1f) }
    val sampleRate = remember { mutableIntStateOf(24000) }
    val format = remember { mutableStateOf("mp3") }
    val instruction = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val result = remember { mutableStateOf<TTSResponse?>(null) }
    val showRewrite = remember { mutableStateOf(false) }

    val repo = AppServices.cloneRepo

    // 服务端优先 > 硬编码 fallback
    // 计费字符数（排除空白）
    val charCount = countBillingChars(text.value.filter { !it.isWhitespace() })
    // 如果外部列表为空（未传 cloneModels），主动拉首次
    val effectiveModels = remember(voice.modelKey, cloneModels) { mutableStateOf(cloneModels) }
    // The keys match the remember above, so a new modelKey or cloneModels list resets the holder
    // to the passed list and runs this again. The fetch happens only when that list is empty; on a
    // failed fetch the list stays empty and the price falls back below.
    androidx.compose.runtime.LaunchedEffect(voice.modelKey, cloneModels) {
        if (effectiveModels.value.isEmpty()) {
            val modelsResult = repo.fetchModels()
            if (modelsResult is com.dratezo.tts.data.repository.ApiResult.Success) {
                // The fetched models are handed to updateCloneModelPrices before they are stored
                // locally.
                com.dratezo.tts.ui.updateCloneModelPrices(modelsResult.data.models)
                effectiveModels.value = modelsResult.data.models
            }
        }
    }
    // This is null when no model has the voice's key, which sends the price to clonePricePerChar.
    val matchedModel = effectiveModels.value.find { it.key == voice.modelKey }
    val unitPrice = matchedModel?.costPerChar
        ?: com.dratezo.tts.ui.clonePricePerChar(voice.modelKey) // fallback（服务端失败）
    // The estimate is the billing count of the text with whitespace removed, times the unit price.
    // For example, a count of 4 at a costPerChar of 2 gives 8.
    val estimatedCost = charCount * unitPrice
    // The success notice reuses the error holder, so this prefix check must match the text set
    // when a task succeeds.
    val isSuccessMsg = error.value.startsWith("合成完成")

    // 任务管理器跟踪
    val toolName = "克隆合成"
    // Starting from getTaskId with the same tool name that synthesize passes to execute lets the
    // dialog pick up a task that is already known. An empty string means no task.
    val taskId = remember {
        mutableStateOf(BackgroundTaskManager.getTaskId(toolName) ?: "")
    }
    val allTasks = BackgroundTaskManager.activeTasks.collectAsState()
    // taskInfo is a key of the effect below, so that effect runs again whenever this task's entry
    // changes.
    val taskInfo = allTasks.value[taskId.value]

    // 后台任务完成 → 同步结果/错误
    androidx.compose.runtime.LaunchedEffect(taskId.value, taskInfo) {
        // The effect reads the map again and stops when there is no task id or no entry for it.
        if (taskId.value.isEmpty()) return@LaunchedEffect
        val current = allTasks.value[taskId.value] ?: return@LaunchedEffect
        when (current) {
            is TaskInfo.Success -> {
                // The result is consumed by the same id. On Success its data is cast to
                // TTSResponse, then shown and passed to onSuccess.
                val taskResult = BackgroundTaskManager.consumeResult<ApiResult<*>>(taskId.value)
                if (taskResult is ApiResult.Success) {
                    result.value = taskResult.data as TTSResponse
                    error.value = "合成完成，请及时下载"
                    onSuccess(taskResult.data as TTSResponse)
                } else if (taskResult is ApiResult.Error) {
                    // Errors from the result go through friendlyCloneError, while a Failed task
                    // shows its error text as it is.
                    error.value = friendlyCloneError(taskResult.message)
                }
                // loading is cleared even when the consumed result is neither Success nor Error.
                // In that case no message is set.
                loading.value = false
            }
            is TaskInfo.Failed -> {
                error.value = current.error
                loading.value = false
            }
            else -> {}
        }
    }

    // 模型显示名
    val modelName = CloneModelNameMapper.friendlyName(voice.modelKey, effectiveModels.value)

    // usePlatformDefaultWidth = false lets the content decide the dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        SnowNightTheme {
            // The mutable holders are passed themselves, so writes in the surface update the same
            // state this function reads.
            CloneSynthDialogSurfaceContent(
                friendlyModel = modelName,
                voice = voice,
                onDismiss = onDismiss,
                maxChars = 800,
                points = points,
                estimatedCost = estimatedCost,
                text = text,
                showRewrite = showRewrite,
                onVip = onVip,
                presets = presets,
                instruction = instruction,
                rate = speed,
                sampleRate = sampleRate,
                outputFormat = format,
                isSuccessMsg = isSuccessMsg,
                isLoading = loading,
                errorMsg = error,
                result = result,
                onShareToMoment = onShareToMoment,
                activeTaskId = taskId,
                repo = repo,
                squareVoiceId = squareVoiceId
            )
        }
    }

    // 改写面板（叠在合成弹窗之上）
    if (showRewrite.value && text.value.isNotBlank()) {
        // This is composed after the Dialog and shown only while showRewrite is true and the text
        // is not blank. Using a result replaces the text and closes the panel.
        RewriteDialog(
            originalText = text.value,
            onDismiss = { showRewrite.value = false },
            onUseResult = { rewritten ->
                text.value = rewritten
                showRewrite.value = false
            }
        )
    }
}

/**
 * This returns with no change when the text is blank. Otherwise it sets loading, clears the old
 * error and result, and starts one task. Its outcome is applied by the dialog's effect, not here.
 */
internal fun synthesize(
    squareVoiceId: Int?,
    voice: CloneVoice,
    text: androidx.compose.runtime.MutableState<String>,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    error: androidx.compose.runtime.MutableState<String>,
    result: androidx.compose.runtime.MutableState<TTSResponse?>,
    instruction: androidx.compose.runtime.MutableState<String>,
    speed: androidx.compose.runtime.MutableFloatState,
    format: androidx.compose.runtime.MutableState<String>,
    sampleRate: androidx.compose.runtime.MutableIntState,
    repo: CloneRepository,
    taskId: androidx.compose.runtime.MutableState<String>
) {
    if (text.value.isBlank()) return
    loading.value = true
    error.value = ""
    result.value = null

    // 广场部落音色走专用接口，不走本地克隆接口
    taskId.value = if (squareVoiceId != null) {
        // The square path passes the state holders rather than snapshots, so their values are read
        // when the task runs.
        BackgroundTaskManager.execute("克隆合成") {
            withContext(Dispatchers.IO) {
                squareSynthesizeTask(squareVoiceId, text, instruction, speed, format, sampleRate)
            }
        }
    } else {
        // The local path snapshots the values now, trimming text and instruction.
        val request = CloneSynthesizeRequest(
            voiceId = voice.id,
            text = text.value.trim(),
            format = format.value,
            sampleRate = sampleRate.intValue,
            speed = speed.floatValue,
            instruction = instruction.value.trim()
        )
        BackgroundTaskManager.execute("克隆合成") {
            // withContext(Dispatchers.IO) keeps the request off the main thread.
            withContext(Dispatchers.IO) {
                cloneSynthesizeTask(repo, request)
            }
        }
    }
}

internal fun shareToMoment(
    voice: CloneVoice,
    onShareToMoment: () -> Unit,
    result: androidx.compose.runtime.MutableState<TTSResponse?>,
    text: androidx.compose.runtime.MutableState<String>
) {
    // This returns silently when there is no result, when Base64 decoding throws, or when the
    // decoded bytes are empty.
    val r = result.value ?: return
    val bytes = try { android.util.Base64.decode(r.audioBase64, android.util.Base64.DEFAULT) } catch (e: Exception) { return }
    if (bytes.isEmpty()) return
    // The draft is filled before the callback so that whatever the callback opens can read it. The
    // content is the untrimmed text.
    MomentShareDraft.fill(
        bytes = bytes,
        durationMs = r.durationMs,
        voiceId = voice.id,
        voiceName = voice.name,
        content = text.value,
    )
    onShareToMoment()
}

/** 克隆音色错误信息映射为友好提示 */
private fun friendlyCloneError(msg: String): String {
    // Any message containing 不存在 maps to the sharing notice. All other messages are returned
    // unchanged.
    return when {
        msg.contains("克隆音色不存在") || msg.contains("音色不存在") || msg.contains("不存在") ->
            "该音色未共享或已下架，暂不可合成同款"
        else -> msg
    }
}
