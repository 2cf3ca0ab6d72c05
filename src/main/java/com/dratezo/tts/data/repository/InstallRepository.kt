/*
 * Reports this install to the server by sending the device id, platform and app version.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService

class InstallRepository(private val api: ApiService) {

    /**
     * The trailing map drops the response payload, so callers see only success or failure.
     */
    suspend fun report(deviceId: String, platform: String, appVersion: String): ApiResult<Unit> =
        safeApiCall {
            api.reportInstall(mapOf(
                "device_id" to deviceId,
                "platform" to platform,
                "app_version" to appVersion
            ))
        }.map { }
}
