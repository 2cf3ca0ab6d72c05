/*
 * Process-wide in-memory holder for the admin screens' data: a dashboard plus four lists, each
 * read and written under the object's lock and cleared together.
 */
package com.dratezo.tts.data.cache

import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.model.AdminDashboard
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.PointsRankItem

object AdminCache {

    @Volatile
    var dashboard: AdminDashboard? = null
        @Synchronized get
        @Synchronized set

    @Volatile
    var announcements: List<Announcement> = emptyList()
        @Synchronized get
        @Synchronized set

    @Volatile
    var activeUsers: List<ActiveUser> = emptyList()
        @Synchronized get
        @Synchronized set

    @Volatile
    var pointsRanking: List<PointsRankItem> = emptyList()
        @Synchronized get
        @Synchronized set

    @Volatile
    var featureUsage: List<FeatureUsageItem> = emptyList()
        @Synchronized get
        @Synchronized set

    /**
     * Only the dashboard decides whether the cache counts as filled, since the lists may be empty
     * either way.
     */
    @Synchronized
    fun hasCached(): Boolean = dashboard != null

    @Synchronized
    fun clear() {
        dashboard = null
        announcements = emptyList()
        activeUsers = emptyList()
        pointsRanking = emptyList()
        featureUsage = emptyList()
    }
}
