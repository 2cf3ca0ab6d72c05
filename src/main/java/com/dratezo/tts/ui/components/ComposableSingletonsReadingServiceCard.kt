/*
 * Fixed composable text lambdas for the reading-voice picker: the field label and the placeholder
 * shown when no cloned voice exists.
 */
package com.dratezo.tts.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** 朗读音色选择框的固定文字：输入框标签、无音色时的占位项。 */
internal object ComposableSingletonsReadingServiceCardKt {
    val readingVoiceLabel: @Composable () -> Unit = { Text("朗读音色") }

    val noClonedVoiceHint: @Composable () -> Unit = { Text("未训练的克隆音色\n请先在音色克隆页创建") }
}
