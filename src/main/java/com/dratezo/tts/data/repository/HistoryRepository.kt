/*
 * Fetches TTS history on the IO dispatcher and turns the untyped response items into HistoryItem
 * objects. It returns Success only when the HTTP call succeeds and the body reports success, and
 * turns any thrown exception into an Error carrying its message.
 */
package com.dratezo.tts.data.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.HistoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryRepository(private val api: ApiService) {

    suspend fun getHistory(): ApiResult<List<HistoryItem>> = withContext(Dispatchers.IO) {
        try {
            val response = api.getTtsHistory()

            if (response.isSuccessful && response.body()?.success == true) {
                val rawList = response.body()!!.items

                val gson = Gson()
                // Round-trips the raw items through JSON so each becomes a string-keyed map; Gson
                // parses JSON numbers under this type as Double.
                val type = object : TypeToken<List<Map<String, Any>>>() {}.type
                val json = gson.toJson(rawList ?: emptyList<Any>())
                val mapList: List<Map<String, Any>> = gson.fromJson(json, type) ?: emptyList()

                // A numeric id of 42.0 becomes "42", while a missing or non-numeric id falls back
                // to "0".
                val items = mapList.map { map ->
                    HistoryItem(
                        id = map["id"]?.let { (it as? Double)?.toInt() }?.toString() ?: "0",
                        text = map["text"]?.toString() ?: "",
                        voice = map["voice_name"]?.toString() ?: map["voice"]?.toString() ?: "",
                        audioUrl = map["audio_url"]?.toString() ?: "",
                        time = map["created_at"]?.toString() ?: ""
                    )
                }

                ApiResult.Success(items)
            } else {
                ApiResult.Error("加载失败")
            }
        } catch (e: Exception) {
            ApiResult.Error(e.message ?: "网络错误")
        }
    }
}
