package com.dratezo.tts.ui.community

/** Default content type of a `LazyColumn.items` entry: always null. */
internal object NullKeyFunction : (Any?) -> Any? {
    /**
     * Every item gets null, so all entries share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
