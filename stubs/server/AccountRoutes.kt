/*
 * Stub server (backend stand-in): the endpoints of the account area. Registered from Routes.kt.
 */
package stubserver

fun StubServer.installAccount() {
}
