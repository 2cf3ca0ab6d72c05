/*
 * Gives every item a null content type, so no item is told apart from another by type.
 */
package com.dratezo.tts.ui.community

private object NullContentTypeSelector : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
