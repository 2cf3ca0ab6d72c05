/*
 * Stub server (backend stand-in): the endpoints of the community area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installCommunity() {
}
