/*
 * Keeps the dratezo and volc voice lists in memory; putVoices replaces both inside one locked
 * call, and clear resets both to empty.
 */
package com.dratezo.tts.data.cache

import com.dratezo.tts.data.model.Voice

object TtsVoiceCache {
    @Volatile private var dratezoVoices: List<Voice> = emptyList()
    @Volatile private var volcVoices: List<Voice> = emptyList()

    /**
     * Returns the stored reference, which stays empty until putVoices runs.
     */
    @Synchronized fun getDratezoVoices(): List<Voice> = dratezoVoices
    @Synchronized fun getVolcVoices(): List<Voice> = volcVoices

    @Synchronized
    fun putVoices(dratezo: List<Voice>, volc: List<Voice>) {
        dratezoVoices = dratezo
        volcVoices = volc
    }

    @Synchronized
    fun clear() {
        dratezoVoices = emptyList()
        volcVoices = emptyList()
    }
}
