/*
 * Flattens a MomentDraft into a string-keyed map. Content is always present, and each optional
 * field is added only when it is non-null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.MomentDraft

// ─── MomentDraft extension ────────────────────────────────────────────────────

internal fun MomentDraft.toMap(): Map<String, Any> = buildMap {
    put("content", content)
    audioUrl?.let       { put("audio_url", it) }
    // The duration is stored as an Int through toInt.
    audioDuration?.let  { put("audio_duration", it.toInt()) }
    voiceId?.let        { put("voice_id", it) }
    voiceName?.let      { put("voice_name", it) }
    images?.let         { put("images", it) }
    cover?.let          { put("cover", it) }
    category?.let       { put("category", it) }
    // A false flag writes no key at all, so a missing key means the moment is not AI-generated.
    if (isAiGenerated)  put("is_ai_generated", true)
}
