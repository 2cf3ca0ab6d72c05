/*
 * Holds one shared, mutable prefill string for the composer, which clear resets.
 */
package com.dratezo.tts.ui.community

// 发布框的预填文本
object ComposerPrefillTarget {
    var content: String = ""

    fun clear() {
        content = ""
    }
}
