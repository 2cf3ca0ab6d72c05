/*
 * Finds a last-known position, trying GPS before network, and reverse-geocodes it into a city
 * name. Every failure path returns an empty string instead of throwing.
 */
package com.dratezo.tts.ui.community.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import java.util.Locale

/**
 * 获取用户当前城市。纯系统 API（LocationManager + Geocoder）。
 *
 * 调用方需先确保已授予 ACCESS_COARSE/FINE_LOCATION 权限，否则拿不到 last-known。
 * 本函数内部不检查权限，未授予时返回空串，由调用方决定是否触发权限请求。
 */
object CityResolver {

    fun resolveCity(ctx: Context): String {
        val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return ""
        // Exceptions here, such as a missing location permission, are turned into null.
        val loc: Location? = try {
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (_: Exception) { null }
        if (loc == null) return ""
        return try {
            val list = Geocoder(ctx, Locale.getDefault())
                .getFromLocation(loc.latitude, loc.longitude, 1)
            val a = list?.firstOrNull()
            // Falls back from locality to subAdminArea to adminArea, then to an empty string.
            a?.locality ?: a?.subAdminArea ?: a?.adminArea ?: ""
        } catch (_: Exception) { "" }
    }
}
