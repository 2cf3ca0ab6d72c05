/*
 * Calls the bottle endpoints of ApiService through safeApiCall and maps each response's data into
 * a typed result; throwBottle and mine fall back to default instances when getData yields null.
 */
package com.dratezo.tts.ui.bottle

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.map
import com.dratezo.tts.data.repository.safeApiCall

class BottleRepository(private val api: ApiService) {

    /**
     * The unchecked cast only changes the static type, so null audio or text values stay in the
     * map that is sent.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun throwBottle(audioBase64: String?, text: String?, anonymous: Boolean): ApiResult<BottleThrowResult> =
        safeApiCall { api.bottleThrow(mapOf("audio_base64" to audioBase64, "text" to text, "anonymous" to anonymous) as Map<String, Any>) }
            .map { it.getData(BottleThrowResult::class.java) ?: BottleThrowResult() }

    /**
     * A missing payload stays null here, as in blindbox, instead of becoming a default object.
     */
    suspend fun fish(): ApiResult<SoundBottle?> =
        safeApiCall { api.bottleFish() }.map { it.getData(SoundBottle::class.java) }

    suspend fun blindbox(): ApiResult<SoundBottle?> =
        safeApiCall { api.bottleBlindbox() }.map { it.getData(SoundBottle::class.java) }

    suspend fun mine(): ApiResult<BottleMine> =
        safeApiCall { api.bottleMine() }.map { it.getData(BottleMine::class.java) ?: BottleMine() }
}
