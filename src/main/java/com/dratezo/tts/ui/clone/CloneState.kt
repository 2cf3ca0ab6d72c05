/*
 * Holds the Compose-observable state of a cloned-voice screen and runs its network calls on the
 * supplied scope. loadInitial shows cached voices and models from VoiceListCache first, then
 * replaces them with the results of three parallel requests. Register, rename and delete each work
 * in two steps: a begin or confirm call stores the target and opens a dialog, then the matching
 * submit or do call reads that stored value, closes the dialog and launches the request. After a
 * successful register, rename or delete, refresh reloads only the voice list. The preview fields
 * are shared between requestPreview, stopPreview, doDelete and disposeAll.
 */
package com.dratezo.tts.ui.clone

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dratezo.tts.data.cache.VoiceListCache
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import com.dratezo.tts.data.repository.CloneRepository
import com.dratezo.tts.service.reading.ReadingSessionManager
import com.dratezo.tts.ui.updateCloneModelPrices
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloneState(
    private val repo: CloneRepository,
    private val authRepo: AuthRepository,
    private val ctx: Context,
    private val scope: CoroutineScope,
) {
    /**
     * Only an ApiResult.Success replaces this list, so a failed fetch leaves the previous voices
     * on screen.
     */
    var myVoices by mutableStateOf<List<CloneVoice>>(emptyList())
    var errorMsg by mutableStateOf("")
    var cloneModels by mutableStateOf<List<CloneModel>>(emptyList())
    var emotionPresets by mutableStateOf<List<EmotionPreset>>(emptyList())
    var currentPoints by mutableIntStateOf(0)

    var showRegister by mutableStateOf(false)
    var pickedFile by mutableStateOf<File?>(null)
    var voiceName by mutableStateOf("")
    /**
     * Sent unchanged to repo.register as the model to clone with.
     */
    var modelKey by mutableStateOf("qwen-vc")
    var showRecordPanel by mutableStateOf(false)
    var showSynth by mutableStateOf(false)
    var synthVoice by mutableStateOf<CloneVoice?>(null)

    var showRename by mutableStateOf(false)
    var renameVoice by mutableStateOf<CloneVoice?>(null)
    var renameNewName by mutableStateOf("")

    var deleteConfirmVoice by mutableStateOf<CloneVoice?>(null)
    var shareVoice by mutableStateOf<CloneVoice?>(null)

    /**
     * Read from ReadingSessionManager when the object is built and again in loadInitial, so it
     * only reflects later external changes after loadInitial runs.
     */
    var readingVoiceId by mutableStateOf(ReadingSessionManager.config.voiceId)
    var expandedVoiceId by mutableStateOf<String?>(null)

    /**
     * Non-null while a preview request is running, and requestPreview refuses a new request until
     * it is cleared.
     */
    var previewingVoiceId by mutableStateOf<String?>(null)
    var previewBase64 by mutableStateOf<String?>(null)
    var playingVoiceId by mutableStateOf<String?>(null)
    /**
     * Nothing in this class creates the player; stopPreview stops and releases whatever player has
     * been assigned here.
     */
    var mediaPlayer by mutableStateOf<android.media.MediaPlayer?>(null)

    /**
     * Returns the launched Job and drops any non-Success result silently.
     */
    fun refresh() = scope.launch {
        val result = repo.getMyVoices()
        if (result is ApiResult.Success) myVoices = result.data
    }

    fun loadInitial() = scope.launch {
        readingVoiceId = ReadingSessionManager.config.voiceId
        // Show cached lists first, then load fresh data in parallel
        val cachedVoices = VoiceListCache.getAllVoices()
        // Only a non-empty cache overwrites the list, so an empty cache never clears voices
        // already shown.
        if (cachedVoices.isNotEmpty()) myVoices = cachedVoices
        val cachedModels = VoiceListCache.getAllModels()
        if (cachedModels.isNotEmpty()) cloneModels = cachedModels
        // coroutineScope returns only when all three requests finish, and the awaits apply results
        // in the fixed order voices, points, models, whichever request finishes first.
        coroutineScope {
            val voicesDeferred = async { repo.getMyVoices() }
            val meDeferred = async { authRepo.getMe() }
            val modelsDeferred = async { repo.fetchModels() }

            val vr = voicesDeferred.await()
            if (vr is ApiResult.Success) myVoices = vr.data

            val me = meDeferred.await()
            if (me is ApiResult.Success) currentPoints = me.data.points

            val mr = modelsDeferred.await()
            if (mr is ApiResult.Success) {
                // Prices are updated from the fetched models before they become visible through
                // cloneModels.
                updateCloneModelPrices(mr.data.models)
                cloneModels = mr.data.models
                emotionPresets = mr.data.presets
                // Models and presets are cached only after a successful fetch, and this method
                // never loads presets from the cache.
                VoiceListCache.putModelsAndPresets(mr.data.models, mr.data.presets)
            }
        }
    }

    fun requestPreview(voice: CloneVoice) {
        // Tapping the voice that is already playing turns its preview off instead of requesting it
        // again.
        if (playingVoiceId == voice.id) {
            stopPreview()
            return
        }
        // While any preview request is running, taps on every voice, including other voices, are
        // ignored.
        if (previewingVoiceId != null) return
        previewingVoiceId = voice.id
        previewBase64 = null
        scope.launch {
            val result = repo.previewVoice(ctx, voice.id, voice.name)
            when (result) {
                is ApiResult.Success -> {
                    previewBase64 = result.data
                    playingVoiceId = voice.id
                }
                is ApiResult.Error -> errorMsg = result.message
                else -> {}
            }
            // Cleared after Success, Error and any other result, so the next preview can be
            // requested.
            previewingVoiceId = null
        }
    }

    fun stopPreview() {
        try {
            // Any exception from stop or release is swallowed, so the fields below are reset in
            // every case.
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (_: Exception) {}
        mediaPlayer = null
        playingVoiceId = null
        previewBase64 = null
    }

    fun beginRegister(file: java.io.File) {
        Log.d("CloneState", "beginRegister file=${file.absolutePath} size=${file.length()}")
        pickedFile = file
        voiceName = "我的声音"
        showRegister = true
    }

    fun submitRegister() {
        // With no picked file the dialog stays open and nothing is sent.
        val file = pickedFile ?: return
        showRegister = false
        scope.launch {
            errorMsg = ""
            // The upload runs on the IO dispatcher, and voiceName and modelKey are read when that
            // block runs.
            val result = withContext(Dispatchers.IO) { repo.register(file, voiceName, modelKey) }
            when (result) {
                is ApiResult.Success -> { refresh(); errorMsg = "注册成功: $voiceName" }
                is ApiResult.Error -> errorMsg = result.message
                else -> {}
            }
        }
    }

    /**
     * Points are fetched again each time this opens, so the balance shown is current even after
     * earlier spending.
     */
    fun openSynth(voice: CloneVoice) {
        synthVoice = voice
        showSynth = true
        scope.launch {
            val result = authRepo.getMe()
            if (result is ApiResult.Success) currentPoints = result.data.points
        }
    }

    fun beginRename(voice: CloneVoice) {
        renameVoice = voice
        renameNewName = voice.name
        showRename = true
    }

    fun doRename() {
        val voice = renameVoice ?: return
        val name = renameNewName.trim()
        // The name is trimmed before the checks, so renaming "Alice" to "  Alice " closes the
        // dialog without a request, and so does a blank name.
        if (name.isBlank() || name == voice.name) {
            showRename = false
            return
        }
        showRename = false
        scope.launch {
            val result = withContext(Dispatchers.IO) { repo.renameVoice(voice.id, name) }
            when (result) {
                is ApiResult.Success -> refresh()
                is ApiResult.Error -> errorMsg = "重命名失败"
                else -> {}
            }
        }
    }

    fun confirmDelete(voice: CloneVoice) {
        deleteConfirmVoice = voice
    }

    fun doDelete() {
        val voice = deleteConfirmVoice ?: return
        deleteConfirmVoice = null
        scope.launch {
            // Stops the preview of the voice being deleted before the delete request is sent.
            if (playingVoiceId == voice.id) stopPreview()
            // The reading voice is cleared before the server call, so it stays cleared even if the
            // delete then fails.
            if (ReadingSessionManager.config.voiceId == voice.id) {
                ReadingSessionManager.saveConfig(ReadingSessionManager.config.copy(voiceId = "", voiceName = ""), ctx)
                readingVoiceId = ""
            }
            val result = withContext(Dispatchers.IO) { repo.deleteVoice(voice.id) }
            when (result) {
                is ApiResult.Success -> {
                    refresh()
                    Toast.makeText(ctx, "已删除", Toast.LENGTH_SHORT).show()
                }
                is ApiResult.Error -> errorMsg = "删除失败"
                else -> {}
            }
        }
    }

    fun setReading(voice: CloneVoice) {
        // Updates the shared reading config first, then mirrors the id locally so the highlighted
        // voice follows.
        ReadingSessionManager.updateConfig(voice.id, voice.name)
        readingVoiceId = voice.id
        Toast.makeText(ctx, "已设为朗读音色: ${voice.name}", Toast.LENGTH_SHORT).show()
    }

    /** 离开页面时释放试听播放器 */
    fun disposeAll() {
        stopPreview()
    }

    fun toggleVoiceDrawer(voiceId: String) {
        // Calling this with the expanded id collapses the drawer, and any other id replaces it, so
        // at most one drawer is open.
        expandedVoiceId = if (expandedVoiceId == voiceId) null else voiceId
    }

}
