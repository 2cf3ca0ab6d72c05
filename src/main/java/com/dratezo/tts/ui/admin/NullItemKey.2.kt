package com.dratezo.tts.ui.admin

// Default content type for list items: none.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item, null included, gets null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
