package com.dratezo.tts.data.model

/** 热门话题 */
data class CommunityTopic(
    val name: String = ""
)
