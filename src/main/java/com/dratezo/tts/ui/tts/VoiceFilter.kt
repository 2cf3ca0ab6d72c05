/*
 * Builds the language and gender option lists and filters a voice list by language, gender and a
 * search keyword, with a sentinel option that turns each choice off.
 */
package com.dratezo.tts.ui.tts

import com.dratezo.tts.data.model.Voice
import java.util.Locale

object VoiceFilter {
    /**
     * These sentinels come first in the option lists; passing one to filter disables that
     * criterion.
     */
    const val ALL = "全部"
    const val ALL_GENDER = "不限"

    /**
     * Blank values are dropped; languages are sorted, while genders below keep first-seen order.
     */
    fun langs(voices: List<Voice>): List<String> =
        listOf(ALL) + voices.map { it.lang }.filter { it.isNotBlank() }.distinct().sorted()

    fun genders(voices: List<Voice>): List<String> =
        listOf(ALL_GENDER) + voices.map { it.gender }.filter { it.isNotBlank() }.distinct()

    fun filter(
        voices: List<Voice>,
        search: String,
        lang: String,
        gender: String,
    ): List<Voice> {
        // The keyword is trimmed and lowercased once, so " Fe " becomes "fe"; a blank keyword
        // matches every voice.
        val keyword = search.trim().lowercase(Locale.ROOT)
        return voices.filter { voice ->
            val langOk = lang == ALL || voice.lang == lang
            val genderOk = gender == ALL_GENDER || voice.gender == gender
            // A voice passes if the keyword appears in its name, gender, language or any of its
            // styles.
            val searchOk = keyword.isBlank() ||
                voice.name.lowercase(Locale.ROOT).contains(keyword) ||
                voice.gender.contains(keyword, ignoreCase = true) ||
                voice.lang.contains(keyword, ignoreCase = true) ||
                voice.styles.any { it.contains(keyword, ignoreCase = true) }
            langOk && genderOk && searchOk
        }
    }
}
