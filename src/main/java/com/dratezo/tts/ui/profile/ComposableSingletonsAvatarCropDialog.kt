package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Row-scoped button labels: cancelLabel reads 取消 (cancel), confirmLabel reads 确定 (confirm).
 */
object ComposableSingletonsAvatarCropDialogKt {
    @JvmField
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    @JvmField
    val confirmLabel: @Composable RowScope.() -> Unit = {
        Text("确定")
    }
}
