package com.dratezo.tts.util

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Retries a request that failed with an I/O error, up to [maxRetries] more times. */
class RetryInterceptor(private val maxRetries: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt++ >= maxRetries || chain.call().isCanceled()) throw e
            }
        }
    }
}
