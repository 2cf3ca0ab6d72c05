package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Row-scoped button labels: lambda1 reads 取消 (cancel), lambda2 reads 确定 (confirm).
 */
object ComposableSingletonsAvatarCropDialogKt {
    @JvmField
    val lambda1: @Composable RowScope.() -> Unit = {
        Text("取消")
    }

    @JvmField
    val lambda2: @Composable RowScope.() -> Unit = {
        Text("确定")
    }
}
