/*
 * Builds one Retrofit-backed ApiService on demand and passes that same instance to every
 * repository exposed here, so callers get repositories from this singleton object rather than
 * constructing them. Each repository is its own lazy delegate, so nothing is created until that
 * property is first read. The first read of any repository also forces creation of the shared api,
 * and every repository then uses whatever configuration ApiClient.retrofit carries.
 */
package com.dratezo.tts.data.di

import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.AudioGiftRepository
import com.dratezo.tts.data.repository.AuthRepository
import com.dratezo.tts.data.repository.BehaviorRepository
import com.dratezo.tts.data.repository.CaptchaRepository
import com.dratezo.tts.data.repository.CheckinRepository
import com.dratezo.tts.data.repository.CloneRepository
import com.dratezo.tts.data.repository.CommunityAdminRepository
import com.dratezo.tts.data.repository.CommunityRepository
import com.dratezo.tts.data.repository.CreatorRepository
import com.dratezo.tts.data.repository.FavoritesRepository
import com.dratezo.tts.data.repository.HistoryRepository
import com.dratezo.tts.data.repository.InstallRepository
import com.dratezo.tts.data.repository.OpenApiRepository
import com.dratezo.tts.data.repository.OpsRepository
import com.dratezo.tts.data.repository.PaymentRepository
import com.dratezo.tts.data.repository.RewriteRepository
import com.dratezo.tts.data.repository.STTRepository
import com.dratezo.tts.data.repository.ShopRepository
import com.dratezo.tts.data.repository.SocialRepository
import com.dratezo.tts.data.repository.SquareRepository
import com.dratezo.tts.data.repository.TTSRepository
import com.dratezo.tts.data.repository.TicketRepository
import com.dratezo.tts.data.repository.UserRepository
import com.dratezo.tts.ui.bottle.BottleRepository

/**
 * 手写服务定位器：所有仓库共用同一个 ApiService，均为惰性初始化。
 */
object AppServices {
    /**
     * Kept private, so outside code reaches the API only through the repositories below.
     * Retrofit's create returns a generated implementation of the interface. Kotlin's default lazy
     * mode synchronizes initialization, so concurrent first reads still end up with one instance.
     */
    private val api: ApiService by lazy { ApiClient.retrofit.create(ApiService::class.java) }

    /**
     * Each delegate runs its initializer once and caches the result, so reading authRepo twice
     * returns the same AuthRepository. If the initializer throws, for example while creating api,
     * nothing is stored and the next read tries again.
     */
    val authRepo: AuthRepository by lazy { AuthRepository(api) }
    val ttsRepo: TTSRepository by lazy { TTSRepository(api) }
    val favoritesRepo: FavoritesRepository by lazy { FavoritesRepository(api) }
    val cloneRepo: CloneRepository by lazy { CloneRepository(api) }
    val sttRepo: STTRepository by lazy { STTRepository(api) }
    val userRepo: UserRepository by lazy { UserRepository(api) }
    val captchaRepo: CaptchaRepository by lazy { CaptchaRepository(api) }
    val adminRepo: AdminRepository by lazy { AdminRepository(api) }
    val installRepo: InstallRepository by lazy { InstallRepository(api) }
    val ticketRepo: TicketRepository by lazy { TicketRepository(api) }
    val paymentRepo: PaymentRepository by lazy { PaymentRepository(api) }
    val shopRepo: ShopRepository by lazy { ShopRepository(api) }
    val squareRepo: SquareRepository by lazy { SquareRepository(api) }
    val behaviorRepo: BehaviorRepository by lazy { BehaviorRepository(api) }
    val historyRepo: HistoryRepository by lazy { HistoryRepository(api) }
    val creatorRepo: CreatorRepository by lazy { CreatorRepository(api) }
    val rewriteRepo: RewriteRepository by lazy { RewriteRepository(api) }
    val checkinRepo: CheckinRepository by lazy { CheckinRepository(api) }
    val opsRepo: OpsRepository by lazy { OpsRepository(api) }
    val openApiRepo: OpenApiRepository by lazy { OpenApiRepository(api) }
    val communityAdminRepo: CommunityAdminRepository by lazy { CommunityAdminRepository(api) }
    val communityRepo: CommunityRepository by lazy { CommunityRepository(api) }

    val socialRepo: SocialRepository by lazy { SocialRepository(api) }
    val audioGiftRepo: AudioGiftRepository by lazy { AudioGiftRepository(api) }
    /**
     * BottleRepository comes from the ui.bottle package, while the others come from
     * data.repository, but it is wired to the same shared api.
     */
    val bottleRepo: BottleRepository by lazy { BottleRepository(api) }

}
