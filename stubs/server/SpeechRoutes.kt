/*
 * Stub server (backend stand-in): the endpoints of the speech (history, favorites, ...) area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installSpeechArea() {
}
