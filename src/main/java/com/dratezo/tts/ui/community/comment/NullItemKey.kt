package com.dratezo.tts.ui.community.comment

/**
 * A `(Any?) -> Any?` that always yields null.
 */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
