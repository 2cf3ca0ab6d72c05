/*
 * Stub server (backend stand-in): the one place that lists each area's routes. An area adds its
 * endpoints in its own file as fun StubServer.installXxx() and is called from here.
 *
 * In installXxx(): get/post/put/patch/delete("path/{id}") { call -> ... } (paths under /api/;
 * literal segments win over {params}); answer ok("key" to value, ...) or fail("message") (HTTP 200,
 * success false), a bare list/map for the unenveloped endpoints, Raw(bytes, type) for files, or
 * throw HttpError(code, detail). call.requireUser() (401 only for a missing/bad/expired JWT),
 * call.requireAdmin() (403), call.user (optional), call.str/int/double/bool("key", "alias"),
 * call.param("id"), call.query("q"), call.parts["file"], call.form. Area state:
 * val StubServer.xxx get() = stateOf("xxx") { XxxState() }. Shared: users, userJson(u), charge/grant,
 * storeMedia(bytes, ext) (absolute URL), speak(text, voice) (espeak-ng WAV), sendCode/consumeCode,
 * mailbox, nextId(), now(), filters. Handlers run one at a time under the server's lock.
 * All files share one package: keep helpers private or name them after the area, and register
 * each endpoint in one area only (a second registration fails at start).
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
    installCreator()    // CreatorRoutes.kt
}
