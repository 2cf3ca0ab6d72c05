package com.dratezo.tts.ui.tts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Eleven

/** 输入框的只读预览：点击进入全屏编辑。 */
@Composable
fun TtsTextPreview(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        text,
        color = Eleven.Text,
        fontSize = 17.sp,
        lineHeight = 26.sp,
        modifier = modifier.clickable(onClick = onClick).verticalScroll(rememberScrollState()),
    )
}
