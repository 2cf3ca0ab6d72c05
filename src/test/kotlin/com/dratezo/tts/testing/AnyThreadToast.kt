package com.dratezo.tts.testing

import android.content.Context
import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Compose tests resume the screens' coroutines on the thread that finished the request, where the
 * app resumes them on the main thread; toasts made there are bound to the main looper.
 */
@Implements(Toast::class)
class AnyThreadToast : ShadowToast() {
    companion object {
        @Suppress("ACCIDENTAL_OVERRIDE")
        @JvmStatic
        @Implementation
        fun makeText(context: Context, text: CharSequence?, duration: Int): Toast {
            val toast = ReflectionHelpers.callConstructor(Toast::class.java,
                ClassParameter.from(Context::class.java, context), ClassParameter.from(Looper::class.java, Looper.getMainLooper()))
            toast.duration = duration
            toast.setText(text)
            return toast
        }
    }
}
