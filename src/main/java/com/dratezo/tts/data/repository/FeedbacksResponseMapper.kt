package com.dratezo.tts.data.repository

import com.google.gson.Gson
import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.ui.admin.FeedbackItem

/**
 * Maps an [ApiResponse] to a [Pair] of a list of [FeedbackItem] and the total count.
 *
 * Field mapping (JSON key → [FeedbackItem] field):
 *   `id`               → id                (Double → Int, defaults 0)
 *   `user_id`          → userId            (String via toString(), defaults "")
 *   `username`         → username          (String, defaults "")
 *   `email`            → email             (String, defaults "")
 *   `feedback_type`    → feedbackType      (String, defaults "")
 *   `feedback_label`   → feedbackLabel     (String, defaults "")
 *   `category`         → category          (String, defaults "")
 *   `content`          → content           (String, defaults "")
 *   `created_at`       → createdAt         (String, defaults "")
 *
 * The total falls back to the list size when `total` is missing or not an integer.
 */
internal object FeedbacksResponseMapper : (ApiResponse) -> Pair<List<FeedbackItem>, Int> {
    /**
     * Entries are read as raw maps, so a missing or mistyped key takes its default instead of
     * failing the whole list.
     */
    override fun invoke(rsp: ApiResponse): Pair<List<FeedbackItem>, Int> {
        val items = mutableListOf<FeedbackItem>()
        val gson = Gson()
        if (rsp.items != null) {
            // The TypeToken subclass keeps the generic list type that erasure would drop at
            // runtime.
            val type: java.lang.reflect.Type = FeedbackItemsListType().type
            val rawList: List<Map<String, Any?>> = gson.fromJson(rsp.items, type)
            // Gson reads untyped JSON numbers as Double, so an id of 42 arrives as 42.0; a
            // non-numeric id becomes 0.
            rawList.forEach { m ->
                items += FeedbackItem(
                    id = (m["id"] as? Double)?.toInt() ?: 0,
                    userId = m["user_id"]?.toString() ?: "",
                    username = m["username"]?.toString() ?: "",
                    email = m["email"]?.toString() ?: "",
                    type = m["feedback_type"]?.toString() ?: "",
                    typeLabel = m["feedback_label"]?.toString() ?: "",
                    category = m["category"]?.toString() ?: "",
                    content = m["content"]?.toString() ?: "",
                    createdAt = m["created_at"]?.toString() ?: ""
                )
            }
        }
        // asInt throws on a non-numeric total; that case and a missing total both fall back to the
        // item count.
        val total = try { rsp.total?.asInt ?: items.size } catch (_: Exception) { items.size }
        return Pair(items, total)
    }
}
