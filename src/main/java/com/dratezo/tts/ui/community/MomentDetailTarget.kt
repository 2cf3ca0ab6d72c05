/*
 * Process-wide holder of one moment id; clear() resets it to 0.
 */
package com.dratezo.tts.ui.community

object MomentDetailTarget {
    var momentId: Int = 0
    fun clear() { momentId = 0 }
}
