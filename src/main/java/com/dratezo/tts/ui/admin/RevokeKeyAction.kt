/*
 * Confirms a key revocation: it clears the revoke target at once, then in the given scope revokes
 * the key and reloads the key list.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.OpenApiKey
import com.dratezo.tts.data.repository.OpenApiRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 关闭吊销弹窗并作废 Key，刷新列表
 */
internal class RevokeKeyAction(
    private val key: OpenApiKey,
    private val scope: CoroutineScope,
    private val revokeTarget: MutableState<OpenApiKey?>,
    private val repo: OpenApiRepository,
    private val page: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val errorMsg: MutableState<String?>,
    private val pageSize: Int,
    private val keyword: MutableState<String>,
    private val keys: MutableState<List<OpenApiKey>>,
    private val total: MutableIntState
) : () -> Unit {
    override fun invoke() {
        val id = key.id
        // This runs synchronously before launch, so the target is null before any repository work
        // starts.
        revokeTarget.value = null
        scope.launch {
            // The returned value is not checked; the reload below runs next.
            repo.revokeKey(id)
            // The reload reads the current page and keyword states and gets the same scope.
            loadAdminOpenApiKeys(scope, page, loading, errorMsg, repo, pageSize, keyword, keys, total)
        }
    }
}
