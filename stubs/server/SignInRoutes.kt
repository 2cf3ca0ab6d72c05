/*
 * Stub server (backend stand-in): the endpoints of the sign-in area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installSignIn() {
}
