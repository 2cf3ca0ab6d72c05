/*
 * Renders the points shop: a header with the user's point balance, then either a progress bar or a
 * scrollable column of quota statistics, purchasable items and points packs. All screen state
 * lives in remembered variables inside PointsShopScreen. load() fills that state from the auth and
 * shop repositories when the screen first enters composition and again after a pack payment, while
 * buyItem() refreshes only the quota and the balance. QuotaCard and QuotaStat hold no state and
 * only draw the ShopQuota values they are given. Choosing a pack stores it in selectedPack, which
 * keeps the payment sheet shown over the page until it is closed or paid.
 */
package com.dratezo.tts.ui.shop

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.PointsPack
import com.dratezo.tts.data.model.ShopItem
import com.dratezo.tts.data.model.ShopQuota
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.launch

// 积分商城：展示积分、克隆配额、可购道具和积分包。
// 购买道具扣积分，成功后刷新配额和用户积分。
@Composable
fun PointsShopScreen(onBack: () -> Unit) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // pending load or purchase stops writing state once the user navigates away.
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Stays null until getMe succeeds, so the balance badge and every item card see 0 points until
    // then.
    var user by remember { mutableStateOf<UserInfo?>(null) }
    var items by remember { mutableStateOf<List<ShopItem>>(emptyList()) }
    var packs by remember { mutableStateOf<List<PointsPack>>(emptyList()) }
    var quota by remember { mutableStateOf<ShopQuota?>(null) }
    var loading by remember { mutableStateOf(true) }
    // An empty string means no error; the scroll column shows the message only when it is
    // non-empty.
    var error by remember { mutableStateOf("") }
    // Holds the id of the item being bought, or an empty string when none is.
    var buying by remember { mutableStateOf("") }
    // 积分包支付弹窗：点击积分包时打开，携带选中的积分包进入 PointsPackPaymentSheet
    var selectedPack by remember { mutableStateOf<PointsPack?>(null) }

    // Runs the four requests one after another in a single coroutine. Because loading is set to
    // true first, a reload after payment replaces the whole list with the progress bar until all
    // four requests return. A failed getMe is ignored and leaves user unchanged.
    fun load() {
        scope.launch {
            // Clearing error first means a message is only shown if one of this run's requests
            // fails.
            loading = true; error = ""
            (AppServices.authRepo.getMe() as? ApiResult.Success)?.let { user = it.data }
            // Each failing request overwrites error, so if both items and packs fail, only the
            // packs message remains. A failed list keeps its previous value rather than being
            // emptied.
            when (val it = AppServices.shopRepo.items()) { is ApiResult.Success -> items = it.data; is ApiResult.Error -> error = it.message }
            when (val it = AppServices.shopRepo.quota()) { is ApiResult.Success -> quota = it.data; is ApiResult.Error -> error = it.message }
            when (val it = AppServices.shopRepo.pointsPacks()) { is ApiResult.Success -> packs = it.data; is ApiResult.Error -> error = it.message }
            loading = false
        }
    }

    // Sets buying before launching, so the matching card gets its busy flag on the next
    // recomposition, before the request returns.
    fun buyItem(itemId: String) {
        buying = itemId
        scope.launch {
            when (val it = AppServices.shopRepo.buy(itemId)) {
                is ApiResult.Success -> {
                    // The buy response carries the updated quota, so no separate quota() call is
                    // needed. The balance is not part of that response, which is why getMe is
                    // fetched again below.
                    quota = it.data
                    (AppServices.authRepo.getMe() as? ApiResult.Success)?.let { me -> user = me.data }
                    Toast.makeText(ctx, "购买成功", Toast.LENGTH_SHORT).show()
                }
                is ApiResult.Error -> Toast.makeText(ctx, it.message, Toast.LENGTH_SHORT).show()
            }
            // Reached after both the success and the error branch, so the busy marker is cleared
            // whenever the request completes.
            buying = ""
        }
    }
    // Keyed on Unit, so the initial load runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { load() }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.Filled.KeyboardArrowLeft, null) }
            Text("积分商城", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // The weighted spacer pushes the balance badge to the right edge of the header.
            Spacer(Modifier.weight(1f))
            Surface(shape = RoundedCornerShape(16.dp), color = Color(0xFFFFF8E1)) {
                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("🪙", fontSize = 14.sp); Spacer(Modifier.width(4.dp))
                    // Falls back to 0 while user is null, for example before getMe succeeds or
                    // after it fails.
                    Text((user?.points ?: 0).toString(), color = Color(0xFFB45309), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        if (loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary)
        } else {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            ) {
                // The error is shown above whatever did load, since partial results are still
                // rendered.
                if (error.isNotEmpty()) {
                    Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    Spacer(Modifier.height(8.dp))
                }
                // 克隆配额
                quota?.let { q -> QuotaCard(q); Spacer(Modifier.height(16.dp)) }

                // 积分道具
                Text("积分道具", color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("用积分兑换更多创作额度", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                Spacer(Modifier.height(10.dp))
                // The third argument is true only for the item whose id equals buying; for
                // example, with buying = "a", only item "a" gets true. Every card receives the
                // same balance, which defaults to 0.
                items.forEach { item ->
                    ShopItemCard(item, user?.points ?: 0, buying == item.id) {
                        buyItem(item.id)
                    }
                    Spacer(Modifier.height(10.dp))
                }

                Spacer(Modifier.height(16.dp))
                // 小额积分包
                Text("小额积分包", color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("积分不够用？小额补充", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                Spacer(Modifier.height(10.dp))
                // Tapping a pack only stores it in selectedPack; the payment flow runs in the
                // sheet drawn after this column.
                packs.forEach { pack ->
                    PointsPackCard(pack) { selectedPack = pack }
                    Spacer(Modifier.height(10.dp))
                }

                Spacer(Modifier.height(24.dp))
            }
        }
    }

    // 积分包支付弹窗：关闭时清除选中；支付完成后关闭并重新加载页面数据。
    selectedPack?.let { pack ->
        PointsPackPaymentSheet(
            pack = pack,
            onClose = { selectedPack = null },
            onPaid = {
                selectedPack = null
                load()
            },
        )
    }
}

@Composable
private fun QuotaCard(q: ShopQuota) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("🎤", fontSize = 16.sp); Spacer(Modifier.width(6.dp))
                Text("克隆配额", color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                // For example, weeklyRemaining 2 and weeklyLimit 5 render as "本周可购 2/5".
                Text("本周可购 ${q.weeklyRemaining}/${q.weeklyLimit}", color = MaterialTheme.colorScheme.outline, fontSize = 10.sp)
            }
            Spacer(Modifier.height(10.dp))
            // Each of the three QuotaStat calls takes weight(1f), so together they split the row
            // into equal thirds.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                QuotaStat("${q.freeUsed}/${q.freeLimit}", "免费已用", Color(0xFF7C3AED))
                QuotaStat(q.weeklyPurchases.toString(), "本周已购", Color(0xFF3B82F6))
                QuotaStat(q.remaining.toString(), "剩余可用", Color(0xFF10B981))
            }
            // The hint appears only when remaining is exactly 0; any other value, including a
            // negative one, hides it.
            if (q.remaining == 0) {
                Spacer(Modifier.height(8.dp))
                Text("💡 克隆次数已用完，购买配额或开通 VIP 无限克隆", color = Color(0xFFD97706), fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.QuotaStat(value: String, label: String, color: Color) {
    Column(
        modifier = Modifier.weight(1f).padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = color, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(label, color = MaterialTheme.colorScheme.outline, fontSize = 10.sp)
    }
}
