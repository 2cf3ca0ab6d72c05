/*
 * Shows the invite screen: it loads the user's own invite code, invite count and link from the
 * server once, lets the user copy or share them, marks which invite-count rewards are reached, and
 * accepts someone else's code to bind. All screen state lives in remembered Compose state inside
 * InviteDashboard. The two private network helpers never hold that state; they receive setter
 * lambdas and launch on the composable's coroutine scope. RewardItem is a stateless row driven by
 * a single achieved flag. Copying, sharing, loading failures and binding all write to one status
 * message, so the latest action replaces the previous text.
 */
package com.dratezo.tts.ui.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.ui.theme.amber

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun InviteDashboard() {
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // myCode stays empty until a load succeeds, which keeps the code card below hidden.
    var myCode by remember { mutableStateOf("") }
    var inviteLink by remember { mutableStateOf("") }
    var inviteCount by remember { mutableIntStateOf(0) }
    var spareCount by remember { mutableIntStateOf(0) }
    var bindCode by remember { mutableStateOf("") }
    var statusMsg by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }

    // Keyed on Unit, so the load starts once when the screen enters composition rather than on
    // every recomposition; the request itself runs on the remembered scope, not on the effect's
    // own scope.
    LaunchedEffect(Unit) {
        loadMyInvite(scope, { isLoading = it }, { myCode = it }, { inviteCount = it }, { inviteLink = it }, { statusMsg = it })
    }

    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Header
        Icon(Icons.Default.CardGiftcard, null, modifier = Modifier.size(56.dp), tint = amber)
        Spacer(Modifier.height(8.dp))
        Text("邀请好友注册，累计最高可得50,000积分", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(16.dp))

        // My invite code
        if (myCode.isNotEmpty()) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
                Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("我的邀请码", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                    Text(myCode, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
                    Spacer(Modifier.height(8.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        OutlinedButton(onClick = {
                            clipboard.setText(androidx.compose.ui.text.AnnotatedString(myCode))
                            statusMsg = "已复制邀请码"
                        }) { Text("复制", style = MaterialTheme.typography.labelSmall) }
                        Button(onClick = {
                            val link = inviteLink.ifBlank { "https://app.example/invite?code=$myCode" }
                            clipboard.setText(androidx.compose.ui.text.AnnotatedString(link))
                            val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                val msg = "来合音语音试试吧！用我的邀请码 $myCode 注册即可获得积分奖励\n$link"
                                putExtra(android.content.Intent.EXTRA_TEXT, msg)
                            }
                            context.startActivity(android.content.Intent.createChooser(shareIntent, "分享邀请"))
                            statusMsg = "已复制邀请链接"
                        }, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF34D399))) {
                            Text("分享", style = MaterialTheme.typography.labelSmall, color = Color.White)
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }

        // Reward thresholds
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
                Text("奖励规则", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(8.dp))

                // With inviteCount 2, the first row shows as reached and the second does not; at 3
                // or more, both are checked.
                RewardItem("邀请 1 人", "+10,000 积分", inviteCount >= 1)
                RewardItem("邀请 3 人", "+20,000 积分", inviteCount >= 3)
                // Passing false means this row always renders as not reached, whatever inviteCount
                // is.
                RewardItem("好友用完积分", "+10,000 积分", false)
            }
        }

        Spacer(Modifier.height(20.dp))
        HorizontalDivider()
        Spacer(Modifier.height(12.dp))
        Text("输入邀请码绑定", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Input is upper-cased and cut to 8 characters on every change; for example, typing
            // abc123xyz9 leaves ABC123XY in the field.
            OutlinedTextField(value = bindCode, onValueChange = { bindCode = it.uppercase().take(8) }, modifier = Modifier.weight(1f), label = { Text("合音号/邀请码") }, singleLine = true, readOnly = false)
            Spacer(Modifier.width(8.dp))
            Button(onClick = {
                bindInvite(scope, bindCode) { statusMsg = it }
            }, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = amber)) {
                Text("绑定")
            }
        }

        if (statusMsg.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            // Only messages containing the success substring are drawn green, and every other
            // message uses the theme's error colour.
            Text(statusMsg, color = if (statusMsg.contains("成功")) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Draws one reward row; achieved alone switches the icon between a check and an empty circle, and
 * colours the icon and reward text green instead of outline and amber.
 */
@Composable
private fun RewardItem(label: String, reward: String, achieved: Boolean) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Icon(if (achieved) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked, null, modifier = Modifier.size(18.dp), tint = if (achieved) Color(0xFF2E7D32) else MaterialTheme.colorScheme.outline)
        Spacer(Modifier.width(8.dp))
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodyMedium)
        Text(reward, color = if (achieved) Color(0xFF2E7D32) else amber, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Fetches the user's invite status and pushes the values out through the setter lambdas. An
 * unsuccessful response, or a body whose success flag is not true, leaves every field unchanged
 * and shows nothing; only a thrown exception sets the failure status.
 */
private fun loadMyInvite(
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setCode: (String) -> Unit,
    setCount: (Int) -> Unit,
    setLink: (String) -> Unit,
    setStatus: (String) -> Unit,
) {
    scope.launch {
        setLoading(true)
        try {
            // A service proxy is created from the shared Retrofit instance on each call.
            val api = ApiClient.retrofit.create(ApiService::class.java)
            val resp = api.getInviteStatus()
            if (resp.isSuccessful && resp.body()?.success == true) {
                // The success check above already proves the body is non-null, so the elvis return
                // only narrows the type for the following lines.
                val data = resp.body() ?: return@launch
                setCode(data.code ?: "")
                // A missing code becomes an empty string and a missing count becomes 0, so the
                // code card stays hidden and no reward is marked.
                setCount(data.inviteCountField ?: 0)
                // A null link is rebuilt from the code; when the code is also null, the link ends
                // in an empty code.
                setLink(data.inviteLink ?: "https://app.example/invite?code=${data.code ?: ""}")
            }
        } catch (_: Exception) { setStatus("加载失败") }
        // Reached after the success path, after a non-success response and after the catch, so the
        // loading flag is reset in each of those cases.
        setLoading(false)
    }
}

/**
 * Sends a code to bind and reports the outcome as a status string.
 */
private fun bindInvite(scope: CoroutineScope, code: String, setStatus: (String) -> Unit) {
    // Blank input returns at once, without launching a request or changing the status.
    if (code.isBlank()) return
    scope.launch {
        try {
            val api = ApiClient.retrofit.create(ApiService::class.java)
            // The code is trimmed and sent under the invite_code key.
            val resp = api.applyInvite(mapOf("invite_code" to code.trim()))
            val body = resp.body()
            // Success needs both an HTTP success and success true in the body; otherwise the
            // server's message is shown if it has one, and a generic failure text if not.
            setStatus(if (resp.isSuccessful && body?.success == true) "绑定成功！" else (resp.body()?.message ?: "绑定失败"))
        } catch (_: Exception) { setStatus("网络错误") }
    }
}
