/*
 * Draws a feedback form from MutableState holders that the caller owns, so other code can also
 * read or reset the values it edits. Typing writes straight into the title and content states.
 * Each recomposition derives the button's enabled flag from those states and the submitting flag.
 * A click passes the scope and every state to doSubmit, including the loading, error and
 * ticket-list states that this form never reads itself.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.ui.theme.PurplePrimary
import kotlinx.coroutines.CoroutineScope

internal class FeedbackFormContent(
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val resultMsgState: MutableState<String>,
    private val isSuccessState: MutableState<Boolean>,
    private val submittingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val ticketsState: MutableState<List<FeedbackTicket>>,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("提交反馈", fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // An edit that would go past 100 characters is dropped whole rather than cut down, so
            // an oversized paste leaves the title unchanged. The 2-character minimum is checked
            // only by canSubmit.
            OutlinedTextField(
                value = titleState.value,
                onValueChange = { if (it.length <= 100) titleState.value = it },
                label = { Text("标题（2-100 字）") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            // The same rule applies with a 2000 limit. The counter below shows the untrimmed
            // length, so "  hi  " counts as 6 while canSubmit sees it as 2.
            OutlinedTextField(
                value = contentState.value,
                onValueChange = { if (it.length <= 2000) contentState.value = it },
                label = { Text("反馈内容（5-2000 字）") },
                modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp),
                maxLines = 5,
                supportingText = {
                    Text(
                        "${contentState.value.length}/2000",
                        style = MaterialTheme.typography.bodySmall,
                    )
                },
            )

            // The message shows only when it is non-empty. Its colour comes from whatever
            // isSuccessState holds at that moment: green when true, otherwise the theme's error
            // colour.
            if (resultMsgState.value.isNotEmpty()) {
                Text(
                    text = resultMsgState.value,
                    color = if (isSuccessState.value) Color(0xFF10B981)
                    else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Lengths are measured after trimming, so the title " a " (length 1) disables the
            // button while " ab " passes. Whenever submittingState is true, the button stays
            // disabled regardless of the text.
            val canSubmit = !submittingState.value &&
                titleState.value.trim().length >= 2 &&
                contentState.value.trim().length >= 5
            // The arguments to doSubmit are positional and ordered differently from the
            // constructor, with contentState after isSuccessState, so check doSubmit's parameter
            // order before changing this call.
            Button(
                onClick = {
                    doSubmit(
                        scope, titleState, resultMsgState, isSuccessState,
                        contentState, submittingState, loadingState, errorState, ticketsState,
                    )
                },
                enabled = canSubmit,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = PurplePrimary),
                shape = RoundedCornerShape(10.dp),
            ) {
                Text("提交反馈")
            }
        }
    }
}
