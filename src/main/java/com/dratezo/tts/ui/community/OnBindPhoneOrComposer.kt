/*
 * Decides what the compose action opens: the phone-binding prompt when no phone is bound,
 * otherwise the post composer on the "board" tab and the moment composer on any other tab.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class OnBindPhoneOrComposer(
    private val phoneBound: Boolean,
    private val bindPhone: MutableState<Boolean>,
    private val tab: MutableState<String>,
    private val postComposer: MutableState<Boolean>,
    private val momentComposer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // phoneBound is fixed at construction, while tab is read fresh on each call.
        if (!phoneBound) bindPhone.value = true
        else if (tab.value == "board") postComposer.value = true
        else momentComposer.value = true
    }
}
