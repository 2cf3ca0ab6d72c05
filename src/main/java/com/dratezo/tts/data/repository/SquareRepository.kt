/*
 * Wraps each voice-square endpoint of ApiService in safeApiCall and turns the raw response body
 * into the app's model types through ApiResult.map. Fields that the body leaves null are replaced
 * with fixed defaults such as empty lists, zeros and empty strings. The repository keeps no state
 * beyond the api reference, so its methods can be called in any order.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ShareDashboard
import com.dratezo.tts.data.model.SharedVoice
import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareListResponse
import com.dratezo.tts.data.model.SquareSceneItem
import com.dratezo.tts.data.model.SquareSynthesizeRequest
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.model.TalentStatus

/**
 * 声音广场仓库：声音列表/场景/轮播/详情/收藏/合成/共享/达人申请。
 */
class SquareRepository(
    private val api: ApiService
) {

    /**
     * 声音列表：按排序+模型+搜索+类别+分页。
     */
    suspend fun listVoices(
        page: Int = 1,
        pageSize: Int = 20,
        sortBy: String = "hot",
        model: String = "",
        keyword: String = "",
        category: String = ""
    ): ApiResult<SquareListResponse> {
        // If the body omits the paging fields, page and pageSize fall back to 1 and 20, not to the
        // values that were requested. For example, a call with page = 3 whose body has no page
        // field yields page = 1.
        return safeApiCall {
            // Arguments are passed as category, model, keyword, which is a different order from
            // this method's parameters.
            api.squareList(page, pageSize, sortBy, category, model, keyword)
        }.map { body ->
            SquareListResponse(
                voices = body.getListFromField(body.voices, SquareVoice::class.java) ?: emptyList(),
                total = body.getFromField(body.total, Int::class.java) ?: 0,
                page = body.getFromField(body.page, Int::class.java) ?: 1,
                pageSize = body.getFromField(body.pageSize, Int::class.java) ?: 20
            )
        }
    }

    /** 场景分类列表 */
    suspend fun getScenes(): ApiResult<List<SquareSceneItem>> {
        // A missing scenes field gives an empty list on success rather than an error.
        return safeApiCall { api.squareScenes() }.map { body ->
            body.getListFromField(body.scenes, SquareSceneItem::class.java) ?: emptyList()
        }
    }

    /** 轮播图推荐声音 */
    suspend fun getCarousel(): ApiResult<List<SquareVoice>> {
        // The carousel reads the same voices field as the list call and gets the same empty-list
        // fallback.
        return safeApiCall { api.squareCarousel() }.map { body ->
            body.getListFromField(body.voices, SquareVoice::class.java) ?: emptyList()
        }
    }

    /** 声音详情 */
    suspend fun getDetail(voiceId: Int): ApiResult<SquareVoice> {
        // When no voice can be read from the body, a default SquareVoice() is returned as a
        // success.
        return safeApiCall { api.squareDetail(voiceId) }.map { body ->
            body.getFromField(body.voice, SquareVoice::class.java)
                ?: SquareVoice()
        }
    }

    /** 收藏声音 */
    suspend fun favorite(voiceId: Int): ApiResult<String> {
        // Uses the server's message text when present, otherwise a fixed confirmation string.
        return safeApiCall { api.squareFavorite(mapOf("voice_id" to voiceId)) }.map { body ->
            body.message ?: "已收藏"
        }
    }

    /** 取消收藏 */
    suspend fun unfavorite(voiceId: Int): ApiResult<Unit> {
        // The body is discarded, so only success or failure reaches the caller.
        return safeApiCall { api.squareUnfavorite(voiceId) }.map {}
    }

    /** 我的收藏列表 */
    suspend fun myFavorites(): ApiResult<List<SquareFavorite>> {
        // An absent favorites field becomes an empty list.
        return safeApiCall { api.squareMyFavorites() }.map { body ->
            body.getListFromField(body.favorites, SquareFavorite::class.java) ?: emptyList()
        }
    }

    /** 广场声音合成（点数扣费） */
    suspend fun synthesize(request: SquareSynthesizeRequest): ApiResult<TTSResponse> {
        // The server's balance field becomes remainingPoints. Missing numbers default to 0 and a
        // missing format defaults to mp3.
        return safeApiCall { api.squareSynthesize(request.toMap()) }.map { body ->
            TTSResponse(
                audioBase64 = body.audioBase64 ?: "",
                format = body.format ?: "mp3",
                durationMs = body.durationMs ?: 0,
                cost = body.cost ?: 0,
                remainingPoints = body.balance ?: 0
            )
        }
    }

    /**
     * Keys are the snake_case names sent to squareSynthesize, and all six request fields are
     * always included.
     */
    private fun SquareSynthesizeRequest.toMap(): Map<String, Any> {
        return mapOf(
            "voice_id" to voiceId,
            "text" to text,
            "emotion" to emotion,
            "speed" to speed,
            "output_format" to outputFormat,
            "sample_rate" to sampleRate
        )
    }

    /** 我的共享声音 */
    suspend fun myShared(): ApiResult<ShareDashboard> {
        // Earnings default to 0.0 and the level name defaults to empty when absent.
        return safeApiCall { api.myShared() }.map { body ->
            ShareDashboard(
                totalEarned = body.totalEarned ?: 0.0,
                thisMonth = body.thisMonth ?: 0.0,
                voices = body.getListFromField(body.voices, SharedVoice::class.java) ?: emptyList(),
                highestLevelName = body.highestLevelName ?: ""
            )
        }
    }

    /** 下架声音 */
    suspend fun unpublishShared(voiceId: Int): ApiResult<Unit> {
        return safeApiCall { api.unpublishShared(voiceId) }.map {}
    }

    /** 达人状态 */
    suspend fun talentStatus(): ApiResult<TalentStatus> {
        // An absent isTalent counts as false, and the text fields default to empty strings.
        return safeApiCall { api.talentStatus() }.map { body ->
            TalentStatus(
                isTalent = body.isTalent ?: false,
                applicationStatus = body.applicationStatus ?: "",
                appliedAt = body.appliedAt ?: "",
                reviewNote = body.reviewNote ?: ""
            )
        }
    }

    /** 申请达人 */
    suspend fun applyTalent(reason: String): ApiResult<Unit> {
        // Sends the reason under the key "reason" and drops the response body.
        return safeApiCall { api.applyTalent(mapOf("reason" to reason)) }.map {}
    }
}
