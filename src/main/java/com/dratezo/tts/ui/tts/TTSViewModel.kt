/*
 * Holds one TTSUiState in a StateFlow for the text-to-speech screen and changes it only through
 * copies of the current value. loadVoices first shows voices and points from the in-memory caches,
 * then fetches platform voices, volc voices, favorites and user info at the same time. synthesize
 * does not return audio: it starts a BackgroundTaskManager task, and the collector started in init
 * turns that task's outcome into state. A square voice and a platform voice are never selected
 * together. Whichever one is set decides which repository synthesize calls.
 */
package com.dratezo.tts.ui.tts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratezo.tts.data.cache.TtsVoiceCache
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareSynthesizeRequest
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.model.TTSRequest
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.favorites.FavoriteManager
import com.dratezo.tts.ui.updateCloneModelPrices
import com.dratezo.tts.util.AuthEvent
import com.dratezo.tts.util.AuthEventBus
import com.dratezo.tts.util.BackgroundTaskManager
import com.dratezo.tts.util.TaskInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TTSViewModel : ViewModel() {

    private val ttsRepo = AppServices.ttsRepo
    private val favRepo = AppServices.favoritesRepo
    private val authRepo = AppServices.authRepo
    private val squareRepo = AppServices.squareRepo

    /**
     * Each update reads _uiState.value and writes back a copy, so two updates running one after
     * another each keep the other's fields.
     */
    private val _uiState = MutableStateFlow(TTSUiState())
    val uiState: StateFlow<TTSUiState> = _uiState.asStateFlow()

    /** 最后一次发起的合成 taskId，由 init 中的任务监听处理 */
    private var lastSynthTaskId: String? = null

    init {
        // 后台静默刷新克隆音色价格
        viewModelScope.launch {
            // Only a Success result updates the clone prices. Any other result is ignored
            // silently, and no error reaches the UI.
            when (val result = com.dratezo.tts.data.di.AppServices.cloneRepo.fetchModels()) {
                is com.dratezo.tts.data.repository.ApiResult.Success -> updateCloneModelPrices(result.data.models)
                else -> {}
            }
        }

        // 监听 BackgroundTaskManager.activeTasks，合成结果由全局任务 Flow 驱动
        viewModelScope.launch {
            // Every emission of the whole task map is checked, but only one task id is looked at.
            // That id is the last task this ViewModel started, or else the id the manager gives
            // for the task name. If neither exists, the emission is skipped.
            BackgroundTaskManager.activeTasks.collect { tasks ->
                val taskId = lastSynthTaskId ?: BackgroundTaskManager.getTaskId("语音合成")
                    ?: return@collect
                // Any TaskInfo other than Success or Failed leaves the state as it is, so
                // isSynthesizing stays true until one of those two arrives.
                when (val info = tasks[taskId]) {
                    is TaskInfo.Success -> {
                        // The result is cast with as?. A value that is not an ApiResult becomes
                        // null and falls into the empty else branch.
                        @Suppress("UNCHECKED_CAST")
                        val result = BackgroundTaskManager.consumeResult(taskId) as? ApiResult<TTSResponse>
                        when (result) {
                            is ApiResult.Success -> {
                                // One value fills both remainingPoints and userPoints, so both
                                // point fields on screen agree after a synthesis.
                                val remainingPoints = result.data.remainingPoints
                                _uiState.value = _uiState.value.copy(
                                    isSynthesizing = false,
                                    lastAudio = result.data,
                                    remainingPoints = remainingPoints,
                                    userPoints = remainingPoints
                                )
                                // The new balance is also published on AuthEventBus, so listeners
                                // outside this ViewModel get it.
                                AuthEventBus.send(AuthEvent.PointsUpdated(remainingPoints))
                            }
                            is ApiResult.Error -> {
                                _uiState.value = _uiState.value.copy(
                                    isSynthesizing = false,
                                    errorMsg = result.message
                                )
                            }
                            else -> {}
                        }
                    }
                    is TaskInfo.Failed -> {
                        // Failed carries its own error text and has no result to consume.
                        _uiState.value = _uiState.value.copy(
                            isSynthesizing = false,
                            errorMsg = info.error
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 加载数据：
     * 1. 内存缓存有音色 → 先展示，同时恢复缓存点数
     * 2. 再并发拉取网络音色（TTS + 火山）+ 收藏 + 用户信息并刷新
     */
    fun loadVoices() {
        viewModelScope.launch {
            // The earlier error is cleared at the start. Both the try path and the catch path
            // reset isLoadingVoices at the end.
            _uiState.value = _uiState.value.copy(isLoadingVoices = true, errorMsg = "")

            // 1. 尝试从内存缓存恢复
            val memDratezo = TtsVoiceCache.getDratezoVoices()
            val memVolc = TtsVoiceCache.getVolcVoices()

            // The cache path runs only if at least one cached list has entries. Otherwise the
            // screen stays empty until the network results arrive.
            if (memDratezo.isNotEmpty() || memVolc.isNotEmpty()) {
                // The current selection is kept; without one, the first cached voice is selected.
                fun applyVoices(dratezo: List<Voice>, volc: List<Voice>) {
                    _uiState.value = _uiState.value.copy(
                        dratezoVoices = dratezo,
                        volcVoices = volc,
                        selectedVoice = _uiState.value.selectedVoice ?: dratezo.firstOrNull() ?: volc.firstOrNull()
                    )
                }
                applyVoices(memDratezo, memVolc)
                // Must run after the lists are set, because it looks the target up in dratezoVoices
                // and volcVoices.
                applyVoiceTarget()
            }

            // 恢复点数（从缓存）
            val cachedPoints = UserInfoCache.getPoints()
            // Only a cached value of zero or more is applied. A negative value leaves userPoints
            // unchanged.
            if (cachedPoints >= 0) {
                _uiState.value = _uiState.value.copy(userPoints = cachedPoints)
            }

            // 2. 并发拉取全部数据（含点数）
            try {
                // The four requests run in parallel and are awaited in order, so the wait is set
                // by the slowest one. An exception thrown by any of them is rethrown by its await
                // and ends in the catch below.
                val dratezoDeferred = async { ttsRepo.getVoices() }
                val volcDeferred = async { ttsRepo.getVolcVoices() }
                val favDeferred = async { favRepo.getFavoriteIds() }
                val userInfoDeferred = async { authRepo.getMe() }

                val voicesResult = dratezoDeferred.await()
                val volcResult = volcDeferred.await()
                val favResult = favDeferred.await()
                val userInfoResult = userInfoDeferred.await()

                // A non-Success voice result keeps the lists already shown; other non-Success
                // results are treated as empty.
                val dratezoVoices = (voicesResult as? ApiResult.Success)?.data ?: _uiState.value.dratezoVoices
                val volcVoices = (volcResult as? ApiResult.Success)?.data ?: _uiState.value.volcVoices
                val favorites = (favResult as? ApiResult.Success)?.data ?: emptyList()
                val userInfo = (userInfoResult as? ApiResult.Success)?.data
                // If getMe does not succeed, the points already shown are kept.
                val points = userInfo?.points ?: _uiState.value.userPoints

                // 存入内存缓存
                TtsVoiceCache.putVoices(dratezoVoices, volcVoices)
                // 把用户信息也存入缓存
                userInfo?.let { UserInfoCache.set(it) }

                // errorMsg takes the platform voice error first, then the volc error, and
                // otherwise the current message. If both fetches fail, only the platform message
                // is shown.
                _uiState.value = _uiState.value.copy(
                    dratezoVoices = dratezoVoices,
                    volcVoices = volcVoices,
                    favoriteIds = favorites,
                    // A selection made from the cached lists (e.g. a TtsVoiceTarget already consumed
                    // there) is kept when the fresh lists still hold it.
                    selectedVoice = _uiState.value.selectedVoice?.takeIf { v -> (dratezoVoices + volcVoices).any { it.id == v.id } }
                        ?: dratezoVoices.firstOrNull() ?: volcVoices.firstOrNull(),
                    userPoints = points,
                    errorMsg = (voicesResult as? ApiResult.Error)?.message
                        ?: (volcResult as? ApiResult.Error)?.message ?: _uiState.value.errorMsg,
                    isLoadingVoices = false
                )
                // This second call covers a target that the cache path did not use, for example
                // when both caches were empty. Because applyVoiceTarget clears the target, each
                // target is applied at most once.
                applyVoiceTarget()
            } catch (e: Exception) {
                // A thrown exception keeps the lists and selection already shown and only sets the
                // message and clears the loading flag.
                _uiState.value = _uiState.value.copy(
                    errorMsg = "音色加载失败：${e.localizedMessage ?: "未知错误"}，请下拉刷新",
                    isLoadingVoices = false
                )
            }
        }
    }

    /**
     * synthesize returns as soon as the task is queued, and the result arrives later through the
     * collector in init. Defaults are a 24000 sample rate and mp3 output.
     */
    fun synthesize(text: String, rate: Float, volume: Int, pitch: Float, style: String, sampleRate: Int = 24000, outputFormat: String = "mp3") {
        // 分支1：广场音色 → 调用 squareRepo.synthesize
        val squareVoice = _uiState.value.selectedSquareVoice
        // When a square voice is selected, it takes priority over selectedVoice and useVolc. Its
        // request has no volume or pitch.
        if (squareVoice != null) {
            _uiState.value = _uiState.value.copy(isSynthesizing = true, errorMsg = "")
            // Every call overwrites lastSynthTaskId, so the collector follows only the most
            // recently started synthesis.
            lastSynthTaskId = BackgroundTaskManager.execute("语音合成") {
                squareRepo.synthesize(
                    SquareSynthesizeRequest(
                        squareVoice.id,
                        text,
                        style,
                        rate,
                        outputFormat,
                        sampleRate
                    )
                )
            }
            return
        }

        // 分支2：本平台音色
        val voice = _uiState.value.selectedVoice ?: run {
            _uiState.value = _uiState.value.copy(errorMsg = "请先选择音色")
            return
        }

        _uiState.value = _uiState.value.copy(isSynthesizing = true, errorMsg = "")
        // useVolc and voice are read before the task is queued, so a later provider or voice
        // change does not affect this request.
        val useVolc = _uiState.value.useVolc
        lastSynthTaskId = BackgroundTaskManager.execute("语音合成") {
            val request = TTSRequest(text, voice.id, rate, volume, pitch, style, outputFormat = outputFormat, sampleRate = sampleRate)
            if (useVolc) ttsRepo.synthesizeVolc(request)
            else ttsRepo.synthesize(request)
        }
    }

    fun showMoreVoices(show: Boolean) {
        _uiState.value = _uiState.value.copy(showMoreVoices = show)
        // Opening the panel reloads the square every time; closing it does not.
        if (show) loadSquare()
    }

    fun loadSquare() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loadingSquare = true)
            // 并行拉取音色广场列表 + 我的收藏
            val squareDeferred = async {
                // The category is read when this coroutine runs, so a setSquareCategory call just
                // before it is taken into account.
                val category = _uiState.value.squareCategory
                squareRepo.listVoices(1, 50, "hot", category = category)
            }
            val favDeferred = async { squareRepo.myFavorites() }
            val squareResult = squareDeferred.await()
            val favResult = favDeferred.await()
            // A failed fetch leaves an empty list and sets no errorMsg, unlike loadVoices.
            val voices = (squareResult as? ApiResult.Success)?.data?.voices ?: emptyList()
            val favorites = (favResult as? ApiResult.Success)?.data ?: emptyList()
            _uiState.value = _uiState.value.copy(
                squareVoices = voices,
                favoriteSquareVoices = favorites,
                loadingSquare = false
            )
        }
    }

    fun selectSquareVoice(voice: SquareVoice?) {
        // 记录最近使用（优先 cloneVoiceId，为空则用后端 id）
        if (voice != null) {
            // The recent-voice key is cloneVoiceId unless it is blank, in which case it is id as a
            // string. For example, cloneVoiceId "" with id 42 gives "42".
            TtsRecentVoices.push(voice.cloneVoiceId.ifBlank { voice.id.toString() })
        }
        // Clearing selectedVoice and useVolc makes synthesize take the square branch. Passing null
        // leaves neither kind of voice selected.
        _uiState.value = _uiState.value.copy(
            selectedSquareVoice = voice,
            selectedVoice = null,
            useVolc = false,
            modelSelected = true,
            showMoreVoices = false
        )
    }

    fun removeSquareFavorite(fav: SquareFavorite) {
        viewModelScope.launch {
            val result = squareRepo.unfavorite(fav.id)
            if (result is ApiResult.Success) {
                // The local list changes only after the server call succeeds. The selected square
                // voice is cleared only when its id equals the favorite's id.
                _uiState.value = _uiState.value.copy(
                    favoriteSquareVoices = _uiState.value.favoriteSquareVoices.filter { it.id != fav.id },
                    selectedSquareVoice = if (_uiState.value.selectedSquareVoice?.id == fav.id)
                        null else _uiState.value.selectedSquareVoice
                )
            } else if (result is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(errorMsg = result.message)
            }
        }
    }

    /** 应用 TtsVoiceTarget 中的音种预选 */
    private fun applyVoiceTarget() {
        // A blank or null target returns early without clearing. Any other target is cleared below
        // whether or not it matched.
        val targetId = TtsVoiceTarget.voiceId
        if (targetId.isNullOrBlank()) return
        val state = _uiState.value
        val allVoices = state.dratezoVoices + state.volcVoices
        // A target id that matches no loaded voice is dropped without an error.
        allVoices.find { it.id == targetId }?.let { matched ->
            _uiState.value = state.copy(selectedVoice = matched, selectedSquareVoice = null)
        }
        TtsVoiceTarget.clear()
    }

    fun selectVoice(voice: Voice) {
        // Clearing selectedSquareVoice is what makes synthesize use the platform branch.
        _uiState.value = _uiState.value.copy(selectedVoice = voice, selectedSquareVoice = null)
        // 记录最近使用
        TtsRecentVoices.push(voice.id)
    }

    fun toggleFavorite(voice: Voice) {
        viewModelScope.launch {
            // The callback gets the updated id set, which is stored back as a list. A new
            // FavoriteManager is created for each toggle.
            FavoriteManager(favRepo).toggle(voice, _uiState.value.favoriteIds.toSet()) {
                _uiState.value = _uiState.value.copy(favoriteIds = it.toList())
            }
        }
    }

    fun setText(text: String) { _uiState.value = _uiState.value.copy(text = text) }
    fun setRate(rate: Float) { _uiState.value = _uiState.value.copy(rate = rate) }
    fun setVolume(volume: Int) { _uiState.value = _uiState.value.copy(volume = volume) }
    fun setPitch(pitch: Float) { _uiState.value = _uiState.value.copy(pitch = pitch) }
    fun setStyle(style: String) { _uiState.value = _uiState.value.copy(style = style) }
    fun setSampleRate(sampleRate: Int) { _uiState.value = _uiState.value.copy(sampleRate = sampleRate) }
    fun setOutputFormat(outputFormat: String) { _uiState.value = _uiState.value.copy(outputFormat = outputFormat) }
    /**
     * Both selections are cleared, so synthesize reports the missing-voice error until selectVoice
     * or selectSquareVoice is called.
     */
    fun toggleProvider(useVolc: Boolean) {
        _uiState.value = _uiState.value.copy(
            useVolc = useVolc,
            modelSelected = true,
            selectedVoice = null,
            selectedSquareVoice = null
        )
    }
    fun clearError() { _uiState.value = _uiState.value.copy(errorMsg = "") }
    fun showPicker(show: Boolean) { _uiState.value = _uiState.value.copy(showVoicePicker = show) }
    fun showModelPicker(show: Boolean) { _uiState.value = _uiState.value.copy(showModelPicker = show) }
    fun toggleEmotion() { _uiState.value = _uiState.value.copy(showEmotion = !_uiState.value.showEmotion) }
    /**
     * Like showMoreVoices, opening the center reloads the square list.
     */
    fun showVoiceCenter(show: Boolean) {
        _uiState.value = _uiState.value.copy(showVoiceCenter = show)
        if (show) loadSquare()
    }
    /**
     * The category is set before loadSquare, so the reload uses the new category.
     */
    fun setSquareCategory(category: String) {
        _uiState.value = _uiState.value.copy(squareCategory = category)
        loadSquare()
    }
    fun setFullscreenEdit(show: Boolean) { _uiState.value = _uiState.value.copy(showFullscreenEdit = show) }
}
