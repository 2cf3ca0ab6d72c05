/*
 * Stub server (backend stand-in): the endpoints of the social area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installSocial() {
}
