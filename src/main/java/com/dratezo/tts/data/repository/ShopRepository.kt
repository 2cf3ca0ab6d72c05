/*
 * Wraps shop and payment API calls in safeApiCall and maps each successful response to typed data,
 * so network failures stay inside ApiResult while an absent field becomes an empty list or a
 * default ShopQuota.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.PointsPack
import com.dratezo.tts.data.model.ShopItem
import com.dratezo.tts.data.model.ShopQuota

class ShopRepository(private val api: ApiService) {
    suspend fun items(): ApiResult<List<ShopItem>> =
        safeApiCall { api.shopItems() }.map { (it.getListFromField(it.items, ShopItem::class.java) ?: emptyList()) }

    suspend fun quota(): ApiResult<ShopQuota> =
        safeApiCall { api.shopQuota() }.map { (it.getFromField(it.quota, ShopQuota::class.java) ?: ShopQuota()) }

    /**
     * Sends the item id as an "item_id" body field and returns the quota read back from the
     * purchase response.
     */
    suspend fun buy(itemId: String): ApiResult<ShopQuota> =
        safeApiCall { api.buyShopItem(mapOf("item_id" to itemId)) }.map { (it.getFromField(it.quota, ShopQuota::class.java) ?: ShopQuota()) }

    /**
     * 取积分小额付款包
     */
    suspend fun pointsPacks(): ApiResult<List<PointsPack>> =
        safeApiCall { api.paymentProducts() }.map { rsp ->
            val all = rsp.getListFromField(rsp.pointsPacks, PointsPack::class.java) ?: emptyList()
            // Keeps only packs whose small flag is set; three packs with one small yields a
            // one-element list.
            all.filter { it.small }
        }
}
