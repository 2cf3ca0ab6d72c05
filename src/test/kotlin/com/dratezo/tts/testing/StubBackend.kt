package com.dratezo.tts.testing

import stubserver.StubServer

/**
 * The stub server (stubs/server) for tests: started once per class loader (Robolectric gives each
 * sandbox its own) on a free 127.0.0.1 port. use() also points the app's base-URL setting
 * (dratezo.baseUrl, read once by ApiClient) at it, so call it before ApiClient is first touched,
 * e.g. from a field initializer: `private val server = StubBackend.use()`.
 */
object StubBackend {
    val server: StubServer by lazy { StubServer(0).start() }

    fun use(): StubServer = server.also { System.setProperty("dratezo.baseUrl", it.apiUrl) }
}
