/*
 * Stub server (backend stand-in): the endpoints of the clone area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installClone() {
}
