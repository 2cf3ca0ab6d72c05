package com.dratezo.tts.ui.admin

/**
 * A key function that ignores its argument and always yields null.
 */
internal object AdminCommunityTabDefaultKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
