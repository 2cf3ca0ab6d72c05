/*
 * Runs the publish action as a plain callable. After checking that there is text, audio or an
 * image, it sets publishing and launches a coroutine on the given scope. The coroutine uploads the
 * audio, then each image, builds a MomentDraft and publishes it. All inputs and outputs are
 * MutableState values shared with the composer and read when the action runs. Results come back
 * through publishing, rewardResult, showReward or onPublished.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentDraft
import com.dratezo.tts.data.model.PublishResult
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Publish click handler of [MomentComposerSheet].
 */
class PublishClick(
    private val scope: CoroutineScope,
    private val content: MutableState<TextFieldValue>,
    private val audioBytes: MutableState<ByteArray?>,
    private val images: MutableState<List<ByteArray>>,
    private val publishing: MutableState<Boolean>,
    private val onPublished: (Int) -> Unit,
    private val context: Context,
    private val audioName: MutableState<String>,
    private val coverIndex: MutableIntState,
    private val voiceId: MutableState<String>,
    private val voiceName: MutableState<String>,
    private val aiGenerated: MutableState<Boolean>,
    private val rewardResult: MutableState<PublishResult?>,
    private val showReward: MutableState<Boolean>
) : () -> Unit {
    /**
     * With nothing to post this returns at once. Otherwise it returns right after launching the
     * coroutine, before any upload finishes.
     */
    override fun invoke() {
        // 至少有文字或附件之一
                if (content.value.text.isBlank() && audioBytes.value == null && images.value.isEmpty()) return

                // Set before the coroutine starts so progress shows at once. It is cleared when
                // the audio upload fails, or after publish returns, whether that succeeded or failed.
                publishing.value = true
                val repo = AppServices.communityRepo
                scope.launch {
                    // 上传附件（音频失败则停止发布；图片失败则不带该图继续发布）
                    var audioUrl: String? = null
                    // Stays 0 when there is no audio, so it matches a null audioUrl.
                    var audioDur = 0
                    audioBytes.value?.let { bytes ->
                        when (val r = repo.uploadMedia("audio", bytes, audioName.value)) {
                            is ApiResult.Success -> {
                                audioUrl = r.data.url
                                audioDur = r.data.duration
                            }

                            else -> {
                                Toast.makeText(context, "音频上传失败，请重试", Toast.LENGTH_SHORT).show()
                                // The flag must be cleared here because the return below skips the
                                // final reset at the end of the coroutine.
                                publishing.value = false
                                return@launch
                            }
                        }
                    }
                    // These two lists grow together, so pickedIndices[k] is the original position
                    // of imageUrls[k].
                    val imageUrls = mutableListOf<String>()
                    val pickedIndices = mutableListOf<Int>()
                    for ((i, bytes) in images.value.withIndex()) {
                        // Images are uploaded one at a time in list order, each under the same
                        // file name whatever its format.
                        when (val r = repo.uploadMedia("image", bytes, "img.png")) {
                            is ApiResult.Success -> {
                                imageUrls += r.data.url
                                pickedIndices += i
                            }
                            else -> { /* 单张失败忽略 */
                            }
                        }
                    }
                    // coverIndex refers to the picked list and is mapped to its uploaded position.
                    // If the cover image itself failed to upload, no cover is sent.
                    val coverPos = pickedIndices.indexOf(coverIndex.intValue)
                    // Example: images a, b and c with coverIndex 2, where b fails, give
                    // pickedIndices [0, 2] and coverPos 1, so the cover is c's URL. If c failed
                    // instead, indexOf returns -1 and there is no cover.
                    val coverUrl = if (imageUrls.isNotEmpty() && coverPos >= 0)
                        imageUrls[coverPos] else null

                    // An empty voice id, voice name or image list is sent as null rather than as
                    // an empty value, and the text is trimmed.
                    val draft = MomentDraft(
                        content = content.value.text.trim(),
                        audioUrl = audioUrl,
                        audioDuration = audioDur,
                        voiceId = voiceId.value.ifEmpty { null },
                        voiceName = voiceName.value.ifEmpty { null },
                        images = imageUrls.ifEmpty { null },
                        cover = coverUrl,
                        isAiGenerated = aiGenerated.value,
                    )
                    when (val r = repo.publish(draft)) {
                        is ApiResult.Success -> {
                            val res = r.data
                            // With reward points, only the reward state is set and onPublished is
                            // not called here. With none, onPublished gets 0 directly.
                            if (res.rewardPoints > 0) {
                                rewardResult.value = res          // 展示奖励动画
                                showReward.value = true
                            } else {
                                onPublished(0)
                            }
                        }

                        else -> { /* 失败：留在页面，用户可重试 */
                        }
                    }
                    // This runs after publish whatever the result. On failure the composer state
                    // is left as it was, so publishing again uploads every attachment again.
                    publishing.value = false
                }
    }
}
