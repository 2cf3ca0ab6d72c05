package com.dratezo.tts.ui.clone

/** 空操作回调。 */
internal object CloneDialogsNoOp1 : () -> kotlin.Unit { override fun invoke() = Unit }
