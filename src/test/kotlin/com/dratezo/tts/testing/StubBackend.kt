package com.dratezo.tts.testing

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import stubserver.StubServer

/**
 * The stub server (stubs/server) for tests: started once per class loader (Robolectric gives each
 * sandbox its own) on a free 127.0.0.1 port. use() points the app's base-URL setting
 * (dratezo.baseUrl, read once by ApiClient) at it; StubBackendPlugin calls it before each
 * Robolectric test's application is created, so ApiClient always meets this sandbox's server.
 */
object StubBackend {
    val server: StubServer by lazy { StubServer(0).start() }

    fun use(): StubServer = server.also { System.setProperty("dratezo.baseUrl", it.apiUrl) }
}

/** Registered in META-INF/services: runs in the sandbox before the application starts. */
class StubBackendPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() { StubBackend.use() }
}
