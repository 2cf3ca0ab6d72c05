/*
 * Turns a Moment callback into an id callback by forwarding only the moment's id.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

internal class OpenDetailHandler(
    private val onOpenDetail: (Int) -> Unit,
) : (Moment) -> Unit {
    override fun invoke(it: Moment) {
        onOpenDetail(it.id)
    }
}
