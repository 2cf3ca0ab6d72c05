/*
 * Stub server (backend stand-in): WIP
 */
package stubserver

fun StubServer.installStandIns() {
}
