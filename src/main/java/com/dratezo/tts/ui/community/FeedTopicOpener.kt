/*
 * Forwards a topic string unchanged to the supplied open-topic callback.
 */
package com.dratezo.tts.ui.community

private class FeedTopicOpener(
    private val onOpenTopic: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(topic: String) {
        onOpenTopic(topic)
    }
}
