/*
 * Click handler for topic text: it passes the value of the first "TAG" annotation covering the
 * clicked offset to onSearchTag, and does nothing when no tag covers that offset.
 */
package com.dratezo.tts.ui.community

import androidx.compose.ui.text.AnnotatedString

private class MomentCardTopicTagClick(
    private val topicText: AnnotatedString,
    private val onSearchTag: (String) -> Unit
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        topicText.getStringAnnotations(tag = "TAG", start = offset, end = offset)
            .firstOrNull()
            ?.let { onSearchTag(it.item) }
    }
}
