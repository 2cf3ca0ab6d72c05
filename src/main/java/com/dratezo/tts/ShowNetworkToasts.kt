/*
 * Collects network status for the activity and toasts on each false value until cancelled.
 */
package com.dratezo.tts

import com.dratezo.tts.util.NetworkMonitor

suspend fun showNetworkToasts(activity: MainActivity) {
    NetworkMonitor.observe(activity).collect(NetworkToastCollector(activity))
}
