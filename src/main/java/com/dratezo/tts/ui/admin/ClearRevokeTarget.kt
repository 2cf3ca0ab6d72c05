/*
 * Callback that resets the shared revoke target to null; calling it again leaves the target null.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.OpenApiKey

/**
 * 清空吊销弹窗
 */
internal class ClearRevokeTarget(
    private val revokeTarget: MutableState<OpenApiKey?>
) : () -> Unit {
    override fun invoke() {
        revokeTarget.value = null
    }
}
