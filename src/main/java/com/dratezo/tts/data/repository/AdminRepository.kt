package com.dratezo.tts.data.repository

import com.google.gson.JsonNull

/**
 * Typed as Any so it fits as a value in mixed-type maps.
 */
private val JSON_NULL: Any = JsonNull.INSTANCE
