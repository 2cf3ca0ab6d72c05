/*
 * Key function that returns null for any item it is given.
 */
package com.dratezo.tts.ui.admin

private object AdminBlacklistTabNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
