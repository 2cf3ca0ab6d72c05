package com.dratezo.tts.ui.clone

/** 空操作回调。 */
internal object CloneDialogsNoOp2 : () -> kotlin.Unit { override fun invoke() = Unit }
