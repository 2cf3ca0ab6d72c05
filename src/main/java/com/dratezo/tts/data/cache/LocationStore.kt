/*
 * Observable holder for the current city name, stored trimmed; empty means none.
 */
package com.dratezo.tts.data.cache

import kotlinx.coroutines.flow.MutableStateFlow

object LocationStore {

    val city = MutableStateFlow("")

    fun set(c: String) { city.value = c.trim() }
    fun clear() { city.value = "" }
}
