/*
 * A function object that ignores its argument and always returns null.
 */
package com.dratezo.tts.ui.social

data object DefaultItemKey : (Any?) -> Any? { override fun invoke(it: Any?): Any? = null }
