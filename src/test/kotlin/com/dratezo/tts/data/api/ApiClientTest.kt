/*
 * Sends three concurrent requests with a token the server rejects, and checks that ApiClient drops
 * the token and emits TokenExpired on AuthEventBus exactly once.
 */
package com.dratezo.tts.data.api

import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.util.AuthEvent
import com.dratezo.tts.util.AuthEventBus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiClientTest {
    private val server = StubBackend.server
    private val api = ApiClient.retrofit.create(ApiService::class.java)

    @Test fun expiredTokenIsClearedAndTokenExpiredSentOnce() = runBlocking {
        val events = mutableListOf<AuthEvent>()
        // UNDISPATCHED starts collecting at once, before any request can emit.
        val collector = launch(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) { AuthEventBus.events.collect { events += it } }
        // Replacing the token's last two characters makes the server answer 401.
        ApiClient.setToken(server.issueToken(server.admin).dropLast(2) + "xx")
        val codes = List(3) { async(Dispatchers.IO) { api.getMe().code() } }.awaitAll()
        assertEquals(listOf(401, 401, 401), codes)
        assertNull(ApiClient.authToken)
        assertEquals(listOf<AuthEvent>(AuthEvent.TokenExpired), events)
        collector.cancel()
    }
}
