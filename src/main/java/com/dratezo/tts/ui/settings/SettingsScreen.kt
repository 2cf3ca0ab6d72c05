/*
 * Builds one scrollable account-settings page, and every section depends on a single user record
 * that is loaded from the auth repository when the screen first appears. The avatar, email, phone
 * and wechat rows all read that `user` state to decide between bound and unbound. Each action that
 * can change the account ends by calling getMe again and replacing `user` on success. Those
 * actions are the avatar callback, the email bind and the phone and wechat dialogs. The password
 * panel and the email dialog keep their own input, message and loading flags, and launch their
 * repository calls on the screen's coroutine scope. Dialogs are composed after the main column and
 * appear only while their boolean flag is true.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.FeedbackDialog
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.feedback.MyTicketsDialog
import com.dratezo.tts.ui.profile.ProfileAvatar
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All state here is held with remember, so leaving the composition discards it, and entering again
 * starts with empty fields and reloads the user.
 */
@Composable
fun SettingsScreen(
    onFeedback: () -> Unit = {},
) {
    // Click handlers launch their requests in this scope. It is cancelled when the screen leaves
    // composition, so a pending response is dropped instead of being written into discarded state.
    val scope = rememberCoroutineScope()
    val authRepo = AppServices.authRepo
    // This stays null until the first getMe succeeds. If that call fails it remains null, and
    // every `user?.x.isNullOrBlank()` check below then treats the email, phone and wechat as
    // unbound.
    var user by remember { mutableStateOf<com.dratezo.tts.data.model.UserInfo?>(null) }
    // Starts true so the first frame shows only the progress bar, rather than briefly showing the
    // unbound state before getMe returns.
    var userLoading by remember { mutableStateOf(true) }

    // Password change
    var oldPwd by remember { mutableStateOf("") }
    // newPwd and confirm are compared only when the submit button is tapped, never while typing.
    var newPwd by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var pwdMsg by remember { mutableStateOf("") }
    // Set both in the click handler and inside the coroutine. While it is true the submit button
    // is disabled and its click returns early.
    var pwdLoading by remember { mutableStateOf(false) }

    // Email dialog
    var showEmailDialog by remember { mutableStateOf(false) }
    var newEmail by remember { mutableStateOf("") }
    var emailCode by remember { mutableStateOf("") }
    var emailMsg by remember { mutableStateOf("") }
    var emailLoading by remember { mutableStateOf(false) }
    var sendingCode by remember { mutableStateOf(false) }
    // Seconds left before another email code may be requested, where 0 means the send button is
    // available. It is set to 60 after a successful send and reset to 0 each time the email dialog
    // is opened.
    var codeCountdown by remember { mutableIntStateOf(0) }

    // Phone dialog
    var showPhoneDialog by remember { mutableStateOf(false) }

    // WeChat dialog
    var showWechatDialog by remember { mutableStateOf(false) }

    // Profile modals
    var showFeedback by remember { mutableStateOf(false) }
    var showMyTickets by remember { mutableStateOf(false) }

    // Password panel expanded
    var pwdExpanded by remember { mutableStateOf(false) }
    // Countdown timer
    LaunchedEffect(codeCountdown) {
        // The effect is keyed on the counter, so each decrement restarts it. Writing 60 therefore
        // produces 60 one-second ticks down to 0, where the effect does nothing and the loop
        // stops. Writing 0 from elsewhere cancels a pending delay.
        if (codeCountdown > 0) { delay(1000); codeCountdown-- }
    }

    // Keyed on Unit, this load runs once per entry into composition; recompositions caused by
    // state changes do not repeat it.
    LaunchedEffect(Unit) {
        userLoading = true
        val res = authRepo.getMe()
        if (res is ApiResult.Success) {
            user = res.data
        }
        // Cleared after both outcomes, so an Error response still reveals the page, only with a
        // null user.
        userLoading = false
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader(title = "账户设置", subtitle = "邮箱绑定、密码修改与安全设置")

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
                // The whole body is hidden while the first load runs, including the password panel
                // and the feedback entries.
                if (userLoading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth(), color = purplePrimary)
                } else {
                    // ===== 头像 Section =====
                    Text(
                        "头像",
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                    Spacer(Modifier.height(8.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The trailing lambda is handed to ProfileAvatar, and whenever
                            // ProfileAvatar invokes it the user is refetched. On an Error result
                            // the `let` returns the existing value, so the rows do not fall back
                            // to the unbound state.
                            ProfileAvatar(user) {
                                scope.launch {
                                    user = authRepo.getMe().let { result ->
                                        if (result is ApiResult.Success) result.data else user
                                    }
                                }
                            }
                            Spacer(Modifier.width(16.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text("头像", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                                Text("点击头像可更换", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                            }
                        }
                    }

                    Spacer(Modifier.height(12.dp))

                    // ===== 绑定邮箱 Section =====
                    Text(
                        "账号绑定",
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.onBackground,
                    )
                    Spacer(Modifier.height(8.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text("绑定邮箱", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                                // The `!!` calls below rely on this check: a non-blank email means
                                // both user and email are non-null in this composition.
                                if (!user?.email.isNullOrBlank()) {
                                    Text(user!!.email!!, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onBackground)
                                    Text("已绑定", color = Color(0xFF10B981), style = MaterialTheme.typography.labelSmall)
                                } else {
                                    Text("未绑定邮箱", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            // Clears the address, code and message left from an earlier opening,
                            // and zeroes the countdown. Zeroing also cancels a running countdown
                            // effect, so the send button is usable at once.
                            TextButton(onClick = {
                                showEmailDialog = true
                                newEmail = ""
                                emailCode = ""
                                emailMsg = ""
                                codeCountdown = 0
                            }) {
                                // Uses the same blank check as the status text, so when a
                                // successful bind refreshes `user`, the label switches with no
                                // further code.
                                Text(if (user?.email.isNullOrBlank()) "绑定" else "修改")
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))

                    // ===== 绑定手机号 =====
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text("绑定手机号", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                                if (!user?.phone.isNullOrBlank()) {
                                    Text(user!!.phone!!, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onBackground)
                                    Text("已绑定", color = Color(0xFF10B981), style = MaterialTheme.typography.labelSmall)
                                } else {
                                    Text("未绑定手机号", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            // The phone and wechat rows only raise their flag. The dialog they
                            // open is built at the bottom of this function with the current bound
                            // state and a refresh callback.
                            TextButton(onClick = { showPhoneDialog = true }) {
                                Text(if (user?.phone.isNullOrBlank()) "绑定" else "修改")
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))

                    // ===== 绑定微信 =====
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text("绑定微信", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                                if (!user?.wechat.isNullOrBlank()) {
                                    // Unlike the email and phone rows, the stored wechat value is
                                    // not displayed, only a fixed bound label.
                                    Text("已绑定微信", fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onBackground)
                                    Text("已绑定", color = Color(0xFF10B981), style = MaterialTheme.typography.labelSmall)
                                } else {
                                    Text("未绑定微信", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                            TextButton(onClick = { showWechatDialog = true }) {
                                Text(if (user?.wechat.isNullOrBlank()) "绑定" else "修改")
                            }
                        }
                    }

                    // The card below is clickable as a whole and toggles pwdExpanded. That flag
                    // shows or hides the three password fields and the submit button, and the
                    // arrow glyph at the row's end mirrors it.
                    Spacer(Modifier.height(20.dp))

                    // ===== 修改密码 Section =====
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { pwdExpanded = !pwdExpanded },
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Row(
                            modifier = Modifier.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text("修改密码", fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onBackground)
                                Text("点击修改登录密码", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                            }
                            Text(
                                if (pwdExpanded) "▴" else "▾",
                                color = MaterialTheme.colorScheme.outline,
                            )
                        }
                    }

                    // Typed values survive collapsing and reopening the panel, because they live
                    // in remembered state declared above, not inside this branch.
                    if (pwdExpanded) {
                        Spacer(Modifier.height(10.dp))
                        OutlinedTextField(
                            value = oldPwd,
                            onValueChange = { oldPwd = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("旧密码") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = newPwd,
                            onValueChange = { newPwd = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("新密码") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                        )
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = confirm,
                            onValueChange = { confirm = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("确认新密码") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                        )
                        Spacer(Modifier.height(12.dp))

                        // The color is chosen from the message text. A message containing 成功 is
                        // drawn in the primary color, and everything else, including server error
                        // text, is drawn in the error color.
                        if (pwdMsg.isNotEmpty()) {
                            Text(
                                pwdMsg,
                                color = if (pwdMsg.contains("成功")) purplePrimary else MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                            )
                            Spacer(Modifier.height(8.dp))
                        }

                        // Validation is split in two. The enabled flag needs a non-blank old
                        // password and a new one of at least six characters, and the click then
                        // rejects a confirm value that differs. For example, old "a", new "123456"
                        // and confirm "123457" give an enabled button whose tap only sets the
                        // mismatch message and sends nothing.
                        Button(
                            onClick = {
                                if (pwdLoading) return@Button
                                if (newPwd != confirm) {
                                    pwdMsg = "两次密码不一致"
                                    return@Button
                                }
                                pwdLoading = true
                                scope.launch {
                                    // pwdLoading is already true from the click handler. Setting
                                    // it there is what rejects a second tap that arrives before
                                    // this coroutine starts.
                                    pwdLoading = true
                                    pwdMsg = ""
                                    // Both passwords are sent as typed. An Error result's message
                                    // is shown exactly as the repository returns it.
                                    val res = AppServices.authRepo.changePassword(oldPwd, newPwd)
                                    when (res) {
                                        is ApiResult.Success -> {
                                            pwdMsg = "密码修改成功"
                                            // Emptying the old and new fields disables the button
                                            // again through the enabled check, until both are
                                            // filled in again.
                                            oldPwd = ""; newPwd = ""
                                        }
                                        is ApiResult.Error -> pwdMsg = res.message
                                    }
                                    // Reset after either branch, so the button is usable again
                                    // whatever the response was.
                                    pwdLoading = false
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp),
                            enabled = !pwdLoading && oldPwd.isNotBlank() && newPwd.length >= 6,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
                        ) { Text("确认修改") }
                    }

                    Spacer(Modifier.height(20.dp))

                    // This entry and the tickets entry below only raise flags; their dialogs are
                    // composed after the main column.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showFeedback = true },
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Text("意见反馈", color = MaterialTheme.colorScheme.onBackground)
                    }
                    Spacer(Modifier.height(10.dp))
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showMyTickets = true },
                        shape = RoundedCornerShape(10.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                    ) {
                        Text("我的工单", color = MaterialTheme.colorScheme.onBackground)
                    }
                    Spacer(Modifier.height(16.dp))

                    Text(
                        "更多设置请联系管理员 admin@support.example",
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
        }
    }

    // ===== Email bind/modify dialog =====
    if (showEmailDialog) {
        // Tapping outside or pressing back closes the dialog only when no bind request is running.
        // The cancel button closes it without that check.
        AlertDialog(
            onDismissRequest = { if (!emailLoading) showEmailDialog = false },
            title = {
                Text(
                    if (user?.email.isNullOrBlank()) "绑定邮箱" else "修改邮箱",
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground,
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The current address appears only when one exists, using the same blank check
                    // as the title.
                    if (!user?.email.isNullOrBlank()) {
                        Text("当前邮箱: ${user!!.email}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                    }
                    OutlinedTextField(
                        value = newEmail,
                        onValueChange = { newEmail = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("新邮箱") },
                        singleLine = true,
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = emailCode,
                            onValueChange = { emailCode = it },
                            modifier = Modifier.weight(1f),
                            label = { Text("验证码") },
                            singleLine = true,
                        )
                        Spacer(Modifier.width(8.dp))
                        // The click repeats the enabled conditions as guards. One send runs like
                        // this: sendingCode becomes true and the label shows the sending text. On
                        // Success the counter becomes 60, so the label reads "60s", then "59s",
                        // and so on; at 0 the default label returns.
                        Button(
                            onClick = {
                                if (newEmail.isBlank() || sendingCode || codeCountdown > 0) return@Button
                                sendingCode = true
                                scope.launch {
                                    emailMsg = ""
                                    // The code is requested for whatever address is in the field
                                    // at tap time, with "bind" as the second argument.
                                    val res = AppServices.authRepo.sendEmailCode(newEmail, "bind")
                                    when (res) {
                                        is ApiResult.Success -> { emailMsg = "验证码已发送"; codeCountdown = 60 }
                                        is ApiResult.Error -> emailMsg = res.message
                                    }
                                    // Reset after both outcomes. On Error the counter stays at 0,
                                    // so the user can retry immediately.
                                    sendingCode = false
                                }
                            },
                            enabled = !sendingCode && codeCountdown == 0 && newEmail.isNotBlank(),
                            modifier = Modifier.height(48.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
                        ) {
                            // The label's when takes the first true branch, so a running countdown
                            // outranks the sending state.
                            Text(
                                when {
                                    codeCountdown > 0 -> "${codeCountdown}s"
                                    sendingCode -> "发送中"
                                    else -> "发送验证码"
                                }
                            )
                        }
                    }
                    // Uses the same text-based coloring as the password message, and also accepts
                    // 已发送 so the code-sent notice shows as success.
                    if (emailMsg.isNotEmpty()) {
                        Text(
                            emailMsg,
                            color = if (emailMsg.contains("已发送") || emailMsg.contains("成功")) Color(0xFF10B981) else MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (emailLoading) return@Button
                        emailLoading = true
                        scope.launch {
                            // Already set in the click handler, which is what blocks a second tap
                            // before this coroutine runs.
                            emailLoading = true
                            emailMsg = ""
                            // The button is enabled only with a non-blank address and a code of
                            // exactly six characters; the characters themselves are not checked
                            // locally.
                            val res = authRepo.bindEmail(newEmail, emailCode)
                            when (res) {
                                is ApiResult.Success -> {
                                    emailMsg = "邮箱绑定成功"
                                    // After a successful bind the dialog stays open with the
                                    // success message. Refetching the user switches the dialog
                                    // title, the current-address line and the row behind the
                                    // dialog to the new address. If this getMe fails, user keeps
                                    // the old email even though the bind succeeded.
                                    val meRes = authRepo.getMe()
                                    if (meRes is ApiResult.Success) user = meRes.data
                                }
                                is ApiResult.Error -> emailMsg = res.message
                            }
                            // Cleared after both outcomes so the confirm button can be used again,
                            // for example to retry with a corrected code.
                            emailLoading = false
                        }
                    },
                    enabled = !emailLoading && newEmail.isNotBlank() && emailCode.length == 6,
                    colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
                ) { Text("确认") }
            },
            dismissButton = {
                TextButton(onClick = { showEmailDialog = false }) { Text("取消") }
            },
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }

    // Going from feedback to the ticket list clears showFeedback before raising showMyTickets, so
    // the tickets dialog replaces the feedback dialog instead of stacking on top of it.
    if (showFeedback) {
        FeedbackDialog(
            onDismiss = { showFeedback = false },
            onViewTickets = {
                showFeedback = false
                showMyTickets = true
            },
        )
    }
    if (showMyTickets) {
        MyTicketsDialog(onDismiss = { showMyTickets = false })
    }

    // ===== Phone bind/modify dialog =====
    if (showPhoneDialog) {
        // The arguments are positional: whether a phone is already bound, a lambda that closes the
        // dialog, and a lambda that refetches the user so the phone row updates. When each lambda
        // is invoked is decided inside PhoneBindDialog.
        PhoneBindDialog(
            !user?.phone.isNullOrBlank(),
            { showPhoneDialog = false },
            {
                // The refetch keeps the existing user on an Error result, the same as the avatar
                // path.
                scope.launch {
                    val meRes = authRepo.getMe()
                    if (meRes is ApiResult.Success) user = meRes.data
                }
            },
        )
    }

    // ===== WeChat bind/modify dialog =====
    if (showWechatDialog) {
        // Wired the same way as the phone dialog, using the wechat field and its own flag.
        WechatBindDialog(
            !user?.wechat.isNullOrBlank(),
            { showWechatDialog = false },
            {
                // The refreshed user also updates the wechat row's bound label and the button
                // text, since both read user?.wechat.
                scope.launch {
                    val meRes = authRepo.getMe()
                    if (meRes is ApiResult.Success) user = meRes.data
                }
            },
        )
    }
}
