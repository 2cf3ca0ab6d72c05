package com.dratezo.tts.data.repository

import com.google.gson.reflect.TypeToken

/**
 * Gson type for the `items` list of the feedbacks response.
 *
 * Used by [FeedbacksResponseMapper].
 */
internal class FeedbackItemsListType :
    TypeToken<List<Map<String, Any?>>>()
