/*
 * Function object that maps a talent application to its numeric id.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.TalentApplication

internal object TalentIdSelector : (TalentApplication) -> Int {
    override fun invoke(application: TalentApplication): Int = application.id
}
