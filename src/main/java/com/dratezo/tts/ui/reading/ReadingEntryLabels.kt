/*
 * Small stateless labels, a toggle icon and two handler objects for the reading screen's voice and
 * emotion fields. The dropdown icon and the dismiss handler share one MutableState<Boolean> owned
 * by the caller, so opening and closing stay in sync.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 音色输入框的标签。 */
@Composable
internal fun VoiceFieldLabel() {
    Text("朗读音色")
}

/** 情绪输入框的标签。 */
@Composable
internal fun EmotionFieldLabel() {
    Text("情绪指令（可选，如：开心、温柔）")
}

/** 音色输入框尾部的展开按钮：切换下拉菜单。 */
@Composable
internal fun VoiceDropdownIcon(voiceDropdown: MutableState<Boolean>) {
    IconButton(onClick = { voiceDropdown.value = !voiceDropdown.value }) {
        // The arrow points up while the menu is open and down while it is closed.
        Icon(if (voiceDropdown.value) Icons.Default.ArrowDropUp else Icons.Default.ArrowDropDown, contentDescription = "选择音色")
    }
}

/** 只读输入框的 onValueChange：音色只能从下拉菜单选择，输入被忽略。 */
internal object ReadingSourceChangeHandler : (String) -> Unit {
    override fun invoke(value: String) {}
}

/** 关闭音色下拉菜单。 */
internal class VoiceDropdownDismissHandler(private val voiceDropdown: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        voiceDropdown.value = false
    }
}
