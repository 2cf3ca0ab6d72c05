/*
 * Function object that returns null for every argument, whatever its value.
 */
package com.dratezo.tts.ui.admin

private object AdminCommunityTabNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
