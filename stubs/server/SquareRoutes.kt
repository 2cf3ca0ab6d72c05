/*
 * Stub server (backend stand-in): the endpoints of the square area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installSquare() {
}
