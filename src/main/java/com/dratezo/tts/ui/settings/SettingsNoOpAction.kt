package com.dratezo.tts.ui.settings

// region 设置页默认占位动作（不触发页面副作用）
internal object SettingsNoOpAction : () -> Unit {
    /**
     * Left empty on purpose so callers can pass it without side effects.
     */
    override fun invoke() {
    }
}
// endregion
