/*
 * Groups the clone model list with the emotion preset list.
 */
package com.dratezo.tts.data.model

data class CloneModelsData(val models: List<CloneModel>, val presets: List<EmotionPreset>)
