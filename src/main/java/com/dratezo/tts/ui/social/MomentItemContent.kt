/*
 * Renders one moment as a card followed by a 12 dp gap, and routes the card's actions. A comment
 * action goes straight to the comment callback. Any other action is launched on the given
 * coroutine scope and passed to runMomentAction with the repository and the update callback. The
 * card learns whether the moment belongs to the current user by comparing its userId with myId.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.CommunityRepository
import com.dratezo.tts.ui.community.MomentAction
import com.dratezo.tts.ui.community.MomentCard
import com.dratezo.tts.ui.community.runMomentAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun MomentItem(
    m: Moment,
    myId: Int,
    onOpenUser: (Int) -> Unit,
    onComment: (Moment) -> Unit,
    coroutineScope: CoroutineScope,
    repository: CommunityRepository,
    onUpdated: (Moment) -> Unit,
) {
        // The lambda is remembered with onOpenUser as its key, so the card receives the same
        // instance until that callback changes.
        val openUser = remember(onOpenUser) { { id: Int -> onOpenUser(id) } }
        MomentCard(
            m,
            m.userId == myId,
            { action ->
                if (action is MomentAction.Comment) {
                    // A comment needs no repository call, so the moment is handed over directly
                    // without launching a coroutine.
                    onComment(m)
                } else {
                    // Other actions run asynchronously; the caller replaces the acted-on moment with
                    // its updated copy.
                    coroutineScope.launch {
                        runMomentAction(action, m, repository, onUpdated)
                    }
                }
            },
            openUser,
        )
        Spacer(Modifier.height(12.dp))
    }
