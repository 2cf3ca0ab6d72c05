/*
 * A function object whose result for a moment is that moment's id.
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.Moment

internal data object MomentIdSelector : (Moment) -> Any? {
    override fun invoke(it: Moment): Any? = it.id
}
