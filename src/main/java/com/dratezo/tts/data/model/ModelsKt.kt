/*
 * Holds one shared Gson instance and an extension that reads an ApiResponse's data as a list of a
 * chosen type.
 */
@file:JvmName("ModelsKt")

package com.dratezo.tts.data.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

val gson = Gson()

/**
 * 将 ApiResponse 中的 data 字段反序列化为指定类型列表。
 */
inline fun <reified T> ApiResponse.getDataList(): List<T> {
    // Reified T keeps the element type at runtime despite erasure, so getData receives List<T>.
    val type = TypeToken.getParameterized(List::class.java, T::class.java).type
    return getData<List<T>>(type) as List<T>
}
