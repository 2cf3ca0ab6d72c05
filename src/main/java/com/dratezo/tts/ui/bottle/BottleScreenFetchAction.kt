/*
 * Click handler that calls fetch with the screen's shared state holders. It ignores calls while
 * the loading flag is true, so taps during a load do nothing.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class BottleScreenFetchAction(
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val tab: MutableState<String>,
    private val bottle: MutableState<SoundBottle?>,
    private val showComments: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!loading.value) fetch(scope, ctx, loading, tab, bottle, showComments)
    }
}
