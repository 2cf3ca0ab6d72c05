/*
 * Shows a membership page that loads the current user and the purchasable plans, then lists them
 * along with comparison and FAQ sections. The composable keeps all of its state locally and fills
 * it through one coroutine-based load routine. Picking a plan sets selectedPlan, which opens a
 * payment sheet drawn over the page. When a payment completes, the sheet closes and the same load
 * routine runs again.
 */
package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.model.VipOption
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.SnowNightPage
import kotlinx.coroutines.launch

@Composable
fun VipScreen(onBack: () -> Unit) {
    // Coroutines launched here belong to this composition, so they are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    var user by remember { mutableStateOf<UserInfo?>(null) }
    var plans by remember { mutableStateOf(listOf<VipOption>()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf("") }
    var selectedPlan by remember { mutableStateOf<VipOption?>(null) }

    // Both requests run one after the other inside a single coroutine. A non-success result from
    // getMe leaves user as it was. Only the plans request can set error.
    fun load() {
        scope.launch {
            // Clearing error first keeps a message from an earlier load from showing during a
            // reload.
            loading = true; error = ""
            (AppServices.authRepo.getMe() as? ApiResult.Success)?.let { user = it.data }
            // An Error keeps the previous plans list, and any other result changes neither plans
            // nor error.
            when (val r = AppServices.paymentRepo.vipOptions()) {
                is ApiResult.Success -> plans = r.data
                is ApiResult.Error -> error = r.message
                else -> Unit
            }
            // This is reached after both requests whatever they returned, so the spinner always
            // stops.
            loading = false
        }
    }

    // The Unit key runs the first load only once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }

    SnowNightPage {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) { Text("←", color = MaterialTheme.colorScheme.onBackground) }
                Text(
                    "会员中心",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            when {
                loading -> LinearProgressIndicator(Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.primary)
                // The error text replaces the content only when no plans are loaded. If a reload
                // fails after an earlier success, the old plans stay visible and the message is
                // not shown.
                error.isNotEmpty() && plans.isEmpty() -> Text(error, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                else -> {
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)
                    ) {
                        VipHeroSection(user = user)
                        Spacer(Modifier.height(24.dp))
                        // Buying only records the chosen plan here. The sheet is shown by the
                        // block at the end of this composable.
                        VipPlanSection(plans = plans, onBuy = { selectedPlan = it })
                        Spacer(Modifier.height(24.dp))
                        VipCompareSection()
                        Spacer(Modifier.height(8.dp))
                        VipFaqSection()
                        Spacer(Modifier.height(28.dp))
                    }
                }
            }
        }
    }

    // onDismiss only closes the sheet, while onComplete also reloads so the user and plan data are
    // refreshed after payment.
    selectedPlan?.let { plan ->
        VipPaymentSheet(
            option = plan,
            onDismiss = { selectedPlan = null },
            onComplete = {
                selectedPlan = null
                load()
            }
        )
    }
}
