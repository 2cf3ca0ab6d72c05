/*
 * Stub server (backend stand-in): the endpoints of the admin area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installAdmin() {
}
