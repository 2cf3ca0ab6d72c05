/*
 * Tab-tap handler shared by the section tabs: it writes this tab's index into section, then for
 * tab 1 starts loadComments and for tab 2 starts loadMuteLogs, each only while its list is still
 * empty. Other tab values only change the section.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

// Switches the visible section and loads its data the first time it is opened.
internal class AdminCommunityTabSelectAction(
    private val tab: Int,
    private val section: MutableIntState,
    private val comments: MutableState<List<AdminCommunityComment>>,
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val commentLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val commentPage: MutableIntState,
    private val commentStatus: MutableState<String>,
    private val commentTotal: MutableIntState,
    private val muteLogs: MutableState<List<AdminMuteLog>>,
    private val muteLoading: MutableState<Boolean>,
    private val mutePage: MutableIntState,
    private val muteSearch: MutableState<String>,
    private val muteTotal: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Section is set first and unconditionally, whether or not a load follows.
        section.intValue = tab
        when (tab) {
            // Because the check is list emptiness, a load that returned zero comments is repeated
            // on each visit to tab 1, while a non-empty list is kept with its current page and
            // status.
            1 -> if (comments.value.isEmpty()) loadComments(scope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal)
            // Same rule for mute logs; the current mutePage and muteSearch values are passed as
            // they stand.
            2 -> if (muteLogs.value.isEmpty()) loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)
        }
    }
}
