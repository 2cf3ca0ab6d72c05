/*
 * Function object that maps each AdminInfo to its id value.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminInfo

private object AdminInfoIdSelector : (AdminInfo) -> Any? {
    override fun invoke(it: AdminInfo): Any? {
        return it.id
    }
}
