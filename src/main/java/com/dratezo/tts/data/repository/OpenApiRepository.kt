/*
 * Wraps the admin open-API calls for keys and orders in safeApiCall, then maps each response into
 * either a list with a total count or a message.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.OpenApiKey
import com.dratezo.tts.data.model.OpenApiOrder

/**
 * 对外 API 管理相关仓库 —— 管理员的 Key 查询、吊销和订单查询。
 */
class OpenApiRepository(private val api: ApiService) {

  suspend fun getKeys(keyword: String = "", page: Int = 1, pageSize: Int = 20): ApiResult<Pair<List<OpenApiKey>, Int>> =
    safeApiCall { api.adminOpenKeys(keyword, page, pageSize) }.map { rsp ->
      val list = rsp.getListFromField(rsp.keys, OpenApiKey::class.java) ?: emptyList()
      // The total falls back to the list size when it is absent or reading it as an int throws;
      // for example, 7 keys with no total gives 7.
      val total = try { rsp.total?.asInt ?: list.size } catch (_: Exception) { list.size }
      list to total
    }

  suspend fun revokeKey(keyId: Int): ApiResult<String> =
    safeApiCall { api.adminOpenKeyRevoke(keyId) }.map { rsp ->
      rsp.message ?: "已吊销"
    }

  suspend fun getOrders(keyword: String = "", type: String = "all", page: Int = 1, pageSize: Int = 20): ApiResult<Pair<List<OpenApiOrder>, Int>> =
    safeApiCall { api.adminOpenOrders(keyword, type, page, pageSize) }.map { rsp ->
      val list = rsp.getListFromField(rsp.orders, OpenApiOrder::class.java) ?: emptyList()
      val total = try { rsp.total?.asInt ?: list.size } catch (_: Exception) { list.size }
      list to total
    }

  /**
   * Delegates to getKeys, taking the same arguments in a different order.
   */
  suspend fun fetchKeys(page: Int, pageSize: Int, keyword: String): ApiResult<Pair<List<OpenApiKey>, Int>> =
    getKeys(keyword, page, pageSize)
}
