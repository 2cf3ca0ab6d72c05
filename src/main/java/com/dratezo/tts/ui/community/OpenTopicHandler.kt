/*
 * Stores the tapped tag in the shared TopicTarget before calling the topic callback.
 */
package com.dratezo.tts.ui.community

internal class OpenTopicHandler(
    private val onOpenTopic: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(tag: String) {
        TopicTarget.topic = tag
        onOpenTopic(tag)
    }
}
