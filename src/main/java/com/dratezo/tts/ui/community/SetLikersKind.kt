/*
 * Stores each kind string it receives in a nullable shared state, replacing the previous value;
 * this handler never writes null.
 */
package com.dratezo.tts.ui.community

private class SetLikersKind(private val likersKind: androidx.compose.runtime.MutableState<String?>) : (String) -> Unit {
    override fun invoke(kind: String) {
        likersKind.value = kind
    }
}
