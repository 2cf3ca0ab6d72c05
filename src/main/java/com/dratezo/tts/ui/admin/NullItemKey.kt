package com.dratezo.tts.ui.admin

/** Lambda that yields null for every item. */
object NullItemKey : Function1<Any?, Any?> {
    /**
     * The argument is ignored, so even a non-null item yields null.
     */
    override fun invoke(item: Any?): Any? = null
}

// Default content type for list items: none.
private object NullContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item, null included, gets null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
