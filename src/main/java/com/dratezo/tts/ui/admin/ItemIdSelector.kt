/*
 * Function object that returns an AuditItem's id wherever an (AuditItem) -> Any is expected.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AuditItem

object ItemIdSelector : (AuditItem) -> Any {
    override fun invoke(it: AuditItem): Any = it.id
}
