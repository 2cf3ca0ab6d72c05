/*
 * Passes the chosen topic through the shared TopicTarget field, because the "topic" route string
 * carries no argument, then navigates there.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.community.TopicTarget

class CommunityOpenTopicAction(private val navController: NavHostController) :
    (String) -> Unit {
    override fun invoke(topic: String) {
        TopicTarget.topic = topic
        navController.navigate("topic")
    }
}
