/*
 * Shows an admin card with a line chart of daily check-in users, loading the data once from the
 * ops repository. The loaded points sit in remembered state, and the card draws nothing until a
 * successful result makes that list non-empty.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CheckinTrendPoint
import com.dratezo.tts.data.repository.ApiResult

@Composable
fun AdminCheckinTrendCard() {
    val opsRepo = AppServices.opsRepo
    // remember keeps the list across recompositions, so an empty successful result looks the same
    // as data not yet loaded.
    val state = remember { mutableStateOf<List<CheckinTrendPoint>>(emptyList()) }

    // Keyed on Unit, so the request runs once when the card enters composition, not on each
    // recomposition; a failed result leaves the list empty.
    LaunchedEffect(Unit) {
        val result = opsRepo.getCheckinTrend(7)
        if (result is ApiResult.Success) state.value = result.data
    }

    // Nothing is shown until the trend has been loaded
    if (state.value.isEmpty()) return

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                text = "近 7 天签到趋势",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFFF59E0B)
            )
            Spacer(Modifier.height(10.dp))
            // Each point becomes a pair of the last five characters of its date, used as the
            // label, and that day's check-in user count.
            AdminLineChart(
                data = state.value.map { it.date.takeLast(5) to it.checkinUsers },
                color = Color(0xFFF59E0B)
            )
        }
    }
}
