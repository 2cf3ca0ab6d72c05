/*
 * Builds an activity result registry owner that answers every launch at once with one content URI.
 * Robolectric's content resolver serves that URI's stream from the given bytes. Providing it as
 * the local registry owner lets picker-driven UI run without a system picker.
 */
package com.dratezo.tts.ui.social

import android.net.Uri
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** A system picker that hands back a content URI whose stream holds [bytes]. */
fun pickerReturning(name: String, bytes: ByteArray): ActivityResultRegistryOwner {
    // The name only keeps URIs of different pickers apart.
    val uri = Uri.parse("content://picked/$name")
    // The supplier gives a fresh stream on each open, so the content can be read more than once.
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
    return object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            // The contract and input are ignored, and the result is delivered synchronously during
            // the launch call.
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, uri)
            }
        }
    }
}
