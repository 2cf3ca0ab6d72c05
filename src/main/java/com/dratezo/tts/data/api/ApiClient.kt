/*
 * Builds the shared HTTP stack for the backend: a lazily built OkHttp client and a Gson-backed
 * Retrofit instance on top of it. The client's interceptor adds a client header and, when a token
 * is set, a bearer token. setToken replaces the token and notifies listeners. A 401 on an
 * authenticated request clears the token and posts a single TokenExpired event, and no further
 * event is posted until the next setToken.
 */
package com.dratezo.tts.data.api

import com.dratezo.tts.util.AuthEvent
import com.dratezo.tts.util.AuthEventBus
import com.dratezo.tts.util.RetryInterceptor
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * A JVM system property overrides the default base URL, and Retrofit requires the URL to end
     * in a slash.
     */
    private val BASE_URL = System.getProperty("dratezo.baseUrl") ?: "https://api.voiceapp.example/api/"

    @Volatile
    var authToken: String? = null

    @Volatile
    private var tokenExpiredNotified: Boolean = false

    private val tokenListeners = mutableListOf<(String?) -> Unit>()

    fun addTokenListener(listener: (String?) -> Unit) {
        tokenListeners.add(listener)
        // A new listener gets the current token straight away, so it need not read authToken
        // separately.
        listener(authToken)
    }

    fun removeTokenListener(listener: (String?) -> Unit) {
        tokenListeners.remove(listener)
    }

    fun setToken(token: String?) {
        synchronized(this) {
            authToken = token
            // Re-arms the one-shot expiry event for the new token.
            tokenExpiredNotified = false
        }
        tokenListeners.forEach { it(token) }
    }

    private val authInterceptor = Interceptor { chain ->
        val req = chain.request().newBuilder()
            .header("X-Client", "app")
        // The token is captured once, so the 401 check below compares against the token this
        // request actually sent.
        val sentToken = authToken
        val hasToken = !sentToken.isNullOrBlank()
        if (hasToken) req.header("Authorization", "Bearer $sentToken")
        val resp = chain.proceed(req.build())
        // 后端明确返回 401 才视为 token 过期（鉴权失败）
        if (resp.code == 401 && hasToken) {
            synchronized(ApiClient) {
                // The token is cleared only if no newer one was set meanwhile, so a late 401 for
                // an old token leaves a fresh login in place.
                if (authToken == sentToken) {
                    authToken = null
                    if (!tokenExpiredNotified) {
                        tokenExpiredNotified = true
                        AuthEventBus.send(AuthEvent.TokenExpired)
                    }
                }
            }
        }
        resp
    }

    val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectionPool(ConnectionPool(10, 1, TimeUnit.MINUTES))
            .addInterceptor(RetryInterceptor(2))
            .addInterceptor(authInterceptor)
            .build()
    }

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
