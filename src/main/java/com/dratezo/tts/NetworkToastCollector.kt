/*
 * Shows a short toast each time the network flow emits false; true emissions are ignored.
 */
package com.dratezo.tts

import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

class NetworkToastCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) Toast.makeText(activity, "网络连接已断开", Toast.LENGTH_SHORT).show()
    }
}
