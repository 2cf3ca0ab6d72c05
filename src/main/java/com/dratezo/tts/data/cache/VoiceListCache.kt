/*
 * In-memory cache of clone voices plus models and emotion presets. Every access holds the object's
 * lock, and each change replaces the list reference instead of mutating it, so lists already
 * handed out are not altered by later cache calls.
 */
package com.dratezo.tts.data.cache

import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.EmotionPreset

object VoiceListCache {

    @Volatile
    private var voices: List<CloneVoice> = emptyList()

    @Volatile
    private var models: List<CloneModel> = emptyList()

    @Volatile
    private var presets: List<EmotionPreset> = emptyList()

    @Synchronized
    fun getAllVoices(): List<CloneVoice> = voices

    @Synchronized
    fun putAllVoices(list: List<CloneVoice>) {
        // Duplicate ids are dropped, keeping the first occurrence of each.
        voices = list.distinctBy { it.id }
    }

    @Synchronized
    fun addVoice(voice: CloneVoice) {
        // A voice whose id is already cached is ignored, so the existing entry is not replaced.
        if (voices.none { it.id == voice.id }) {
            voices = voices + voice
        }
    }

    @Synchronized
    fun removeVoice(voiceId: String) {
        voices = voices.filter { it.id != voiceId }
    }

    @Synchronized
    fun getAllModels(): List<CloneModel> = models

    @Synchronized
    fun getPresets(): List<EmotionPreset> = presets

    @Synchronized
    fun putModelsAndPresets(models: List<CloneModel>, presets: List<EmotionPreset>) {
        this.models = models
        this.presets = presets
    }

    @Synchronized
    fun clear() {
        voices = emptyList()
        models = emptyList()
        presets = emptyList()
    }
}
