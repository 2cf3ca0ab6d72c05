/*
 * Stub server (backend stand-in): the one place that lists each area's routes. An area adds its
 * endpoints in its own file as fun StubServer.installXxx() and is called from here.
 */
package stubserver

fun StubServer.installAll() {
    installCaptcha()    // Captcha.kt
    installAuth()       // Auth.kt
    installSpeech()     // Speech.kt
    installStandIns()   // StandIns.kt: payment, WeChat QR sign-in, STT, rewrite, translation, app version
    installSignIn()     // SignInRoutes.kt
    installSpeechArea() // SpeechRoutes.kt
    installClone()      // CloneRoutes.kt
    installSquare()     // SquareRoutes.kt
    installCommunity()  // CommunityRoutes.kt
    installSocial()     // SocialRoutes.kt
    installAccount()    // AccountRoutes.kt
    installBottle()     // BottleRoutes.kt
    installAdmin()      // AdminRoutes.kt
}
