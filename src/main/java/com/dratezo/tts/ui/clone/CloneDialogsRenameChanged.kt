/*
 * Copies edited rename text into state.renameNewName, up to 30 characters.
 */
package com.dratezo.tts.ui.clone

internal class CloneDialogsRenameChanged(private val state: CloneState) : (kotlin.String) -> kotlin.Unit {
    override fun invoke(newName: String) {
        // Over-long input is dropped whole, not truncated, so a 31-character string leaves the
        // previous value in place.
        if (newName.length <= 30) {
            state.renameNewName = newName
        }
    }
}
