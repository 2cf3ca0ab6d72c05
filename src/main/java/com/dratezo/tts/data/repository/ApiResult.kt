/*
 * Either Success with data or Error with message and code (default 0); getOrNull gives null for
 * Error.
 */
package com.dratezo.tts.data.repository

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(val message: String, val code: Int = 0) : ApiResult<Nothing>()

    fun isSuccess(): Boolean = this is Success
    fun getOrNull(): T? = (this as? Success)?.data
}
