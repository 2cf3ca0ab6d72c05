/*
 * Syncs favorite voice ids with FavoritesRepository; the caller owns the set and gets updated
 * copies through callbacks, which never fire on a non-Success result.
 */
package com.dratezo.tts.ui.favorites

import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.FavoritesRepository

class FavoriteManager(private val repo: FavoritesRepository) {

    suspend fun load(onResult: (Set<String>) -> Unit) {
        val res = repo.getFavoriteIds()
        if (res is ApiResult.Success) onResult(res.data.toSet())
    }

    /**
     * Toggling "b" against {"a"} calls addFavorite and yields {"a","b"}; toggling "a" calls
     * deleteFavorite and yields {}.
     */
    suspend fun toggle(voice: Voice, currentIds: Set<String>, onUpdate: (Set<String>) -> Unit) {
        if (voice.id !in currentIds) {
            val res = repo.addFavorite(voice.id, voice.name)
            if (res is ApiResult.Success) onUpdate(currentIds + voice.id)
        } else {
            val res = repo.deleteFavorite(voice.id)
            if (res is ApiResult.Success) onUpdate(currentIds - voice.id)
        }
    }
}
