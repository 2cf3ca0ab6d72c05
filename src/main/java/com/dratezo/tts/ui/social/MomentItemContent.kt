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

class MomentItemContent(
    private val items: List<Moment>,
    private val myId: Int,
    private val onOpenUser: (Int) -> Unit,
    private val onComment: (Moment) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val repository: CommunityRepository,
    private val momentsDelegate: MutableState<List<Moment>>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, i: Int) {
        // Index must be within items, the list captured at construction rather than
        // momentsDelegate's current value.
        val m = items[i]
        // Remembered per onOpenUser so MomentCard gets a stable callback across recompositions.
        val openUser = remember(onOpenUser) { { id: Int -> onOpenUser(id) } }
        MomentCard(
            m,
            m.userId == myId,
            { action ->
                if (action is MomentAction.Comment) {
                    // Comment actions are handed off synchronously and never reach the repository.
                    onComment(m)
                } else {
                    // Other actions run asynchronously. The update callback reads momentsDelegate
                    // at that moment, so edits made meanwhile to other moments survive.
                    coroutineScope.launch {
                        runMomentAction(action, m, repository) { upd ->
                            // Replace the acted-on moment with its updated copy
                            momentsDelegate.value = momentsDelegate.value.map { if (it.id == m.id) upd else it }
                        }
                    }
                }
            },
            openUser,
        )
        Spacer(Modifier.height(12.dp))
    }
}
