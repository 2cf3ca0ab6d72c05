/*
 * Models each action on a moment card as a sealed type that carries the target moment, so a when
 * over MomentAction can cover every case. Repost and Report also carry their text.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment

/** 动态卡片上的一次操作，由 [runMomentAction] 或页面自己执行。 */
sealed class MomentAction {
    abstract val moment: Moment

    data class Like(override val moment: Moment) : MomentAction()
    data class Favorite(override val moment: Moment) : MomentAction()
    data class Coin(override val moment: Moment) : MomentAction()
    data class Repost(override val moment: Moment, val content: String) : MomentAction()
    data class Report(override val moment: Moment, val reason: String) : MomentAction()
    data class Delete(override val moment: Moment) : MomentAction()
    data class Comment(override val moment: Moment) : MomentAction()
}
