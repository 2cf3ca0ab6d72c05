/*
 * Draws a fixed-height pill button that asks the caller to start synthesis; while the caller's
 * flag is set, it shows a small spinner and a busy label instead.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.Eleven

/**
 * 合成触发栏：加载中按钮禁用，切为禁用配色 + 旋转圈。
 * 纯 UI：isSynthesizing 与点击回调全部由外层注入，本组件不碰合成状态/网络。
 */
@Composable
fun TTSSynthesizeBar(
    isSynthesizing: Boolean,
    onSynthesize: () -> Unit
) {
    // Because enabled is the negation of isSynthesizing, onSynthesize cannot fire again until the
    // caller clears the flag, and the disabled colors replace the call-to-action colors meanwhile.
    Button(
        onClick = onSynthesize,
        modifier = Modifier.height(46.dp),
        enabled = !isSynthesizing,
        shape = Eleven.pill,
        colors = ButtonDefaults.buttonColors(
            containerColor = Eleven.ctaBg,
            contentColor = Eleven.ctaFg,
            disabledContainerColor = Eleven.panelHi,
            disabledContentColor = Eleven.muted
        ),
        contentPadding = PaddingValues(horizontal = 20.dp)
    ) {
        // This branch reads the same flag that disables the button, so the spinner shows exactly
        // while clicks are blocked.
        if (isSynthesizing) {
            // The spinner is tinted ctaFg, not the disabled muted color, so it contrasts with the
            // label beside it.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = Eleven.ctaFg
            )
            Spacer(Modifier.width(8.dp))
            Text("合成中…", fontSize = 14.sp, fontWeight = FontWeight.Medium)
        } else {
            // The idle label is 15sp SemiBold, one size larger than the 14sp busy label.
            Text("生成语音", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
