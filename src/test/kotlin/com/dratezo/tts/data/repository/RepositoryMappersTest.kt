/*
 * Calls the repositories against the stub server and checks how they map its replies: square
 * paging with its total, follow toggles with counts, and gifts read from nested data. Each test
 * makes fresh users with random names and signs in by setting ApiClient's token, so it does not
 * depend on accounts from other tests.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.FollowToggleResult
import com.dratezo.tts.testing.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.User
import stubserver.publishSquare

/** The repositories' mappers against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoryMappersTest {
    private val server = StubBackend.use()
    private val api = ApiClient.retrofit.create(ApiService::class.java)

    private fun user(points: Int = 0): User = synchronized(server) {
        // A random suffix keeps names distinct across tests sharing one server.
        val name = "u" + server.randomToken(4)
        server.createUser("$name@test.local", name, "secret1", points)
    }

    private fun signIn(u: User) = ApiClient.setToken(server.issueToken(u))

    @Test fun squareListComesAPageAtATimeWithTheTotal() = runBlocking {
        val owner = user()
        val kw = "k" + server.randomToken(3)
        synchronized(server) { repeat(3) { server.publishSquare(owner, "$kw 声音$it", "", "qwen-vc", "cv$it") } }
        // Three voices with two per page leave one on page 2; with newest first, that is 声音0.
        val r = (SquareRepository(api).listVoices(page = 2, pageSize = 2, sortBy = "new", keyword = kw) as ApiResult.Success).data
        assertEquals(listOf("$kw 声音0"), r.voices.map { it.name })
        assertEquals(3 to 2, r.total to r.page)
    }

    @Test fun followTogglesAndCarriesTheCounts() = runBlocking {
        val me = user()
        val other = user()
        val repo = SocialRepository(api)
        signIn(me)
        // The first toggle follows and returns the counts. The second call toggles back, so it
        // reports false.
        assertEquals(ApiResult.Success(FollowToggleResult(followed = true, followers = 1, following = 0)), repo.toggleFollowStats(other.id))
        assertEquals(ApiResult.Success(false), repo.toggleFollow(other.id))
    }

    @Test fun giftsSentAreReadFromNestedData() = runBlocking {
        val giver = user(points = 150)
        val creator = user()
        val repo = CreatorRepository(api)
        signIn(giver)
        // The giver starts with 150 points and the mic costs 100, so the 50 left are too few for
        // the rose.
        assertEquals(ApiResult.Success(Unit), repo.sendGift(creator.id, "mic"))
        assertEquals(ApiResult.Error("积分不足", 200), repo.sendGift(creator.id, "rose"))
        signIn(creator)
        val gifts = (repo.getGifts() as ApiResult.Success).data
        // The gift id mic is returned under the display name 话筒 with its value in points.
        assertEquals(listOf(Triple(giver.username, "话筒", 100)), gifts.map { Triple(it.giverName, it.giftName, it.valuePoints) })
    }
}
