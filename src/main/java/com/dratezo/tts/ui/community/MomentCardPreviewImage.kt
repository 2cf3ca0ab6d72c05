/*
 * Click handler that puts a non-blank image URL into the shared preview state; a blank URL leaves
 * the current preview unchanged.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

private class MomentCardPreviewImage(
    private val imageUrl: String,
    private val previewImage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (imageUrl.isNotBlank()) {
            previewImage.value = imageUrl
        }
    }
}
