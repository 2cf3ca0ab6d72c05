/*
 * Stub server (backend stand-in): the endpoints of the bottle area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installBottle() {
}
