package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.OrderResult
import com.dratezo.tts.data.model.VipOption
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/** 会员购买：选择支付方式后下单。 */
@Composable
fun VipPaymentSheet(option: VipOption, onDismiss: () -> Unit, onComplete: () -> Unit) {
    PaymentMethodSheet(
        title = "开通${planName(option.id)}",
        priceText = "¥${option.price} · ${option.points}积分",
        productType = option.productType.ifBlank { "vip" },
        productId = option.id,
        onDismiss = onDismiss,
        onPaid = onComplete,
    )
}

/**
 * 支付方式弹层：支付宝跳转支付页，回来后查单；微信展示二维码并轮询订单状态。
 * 订单只有服务端确认已支付才回调 [onPaid]。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PaymentMethodSheet(
    title: String,
    priceText: String,
    productType: String,
    productId: String,
    onDismiss: () -> Unit,
    onPaid: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var creating by remember { mutableStateOf(false) }
    var msg by remember { mutableStateOf("") }
    var alipayOrder by remember { mutableStateOf("") }
    var wechatOrder by remember { mutableStateOf<OrderResult?>(null) }

    fun create(wechat: Boolean) {
        creating = true; msg = ""
        scope.launch {
            val r = if (wechat) AppServices.paymentRepo.createWechatOrder(productType, productId)
            else AppServices.paymentRepo.createAlipayOrder(productType, productId)
            when (r) {
                is ApiResult.Success -> if (wechat) wechatOrder = r.data else {
                    alipayOrder = r.data.orderId
                    AlipayLauncher.open(ctx, r.data.payUrl)
                }
                is ApiResult.Error -> msg = r.message
            }
            creating = false
        }
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(priceText, color = MaterialTheme.colorScheme.outline)
            Button(
                onClick = { create(false) }, enabled = !creating, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1677FF)),
            ) { Text("支付宝支付") }
            Button(
                onClick = { create(true) }, enabled = !creating, modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF07C160)),
            ) { Text("微信支付") }
            if (alipayOrder.isNotEmpty()) {
                OutlinedButton(onClick = {
                    scope.launch {
                        when (val r = AppServices.paymentRepo.alipayStatus(alipayOrder)) {
                            is ApiResult.Success -> if (r.data.paid || r.data.status == "paid") onPaid() else msg = "订单尚未支付，请完成支付后再试"
                            is ApiResult.Error -> msg = r.message
                        }
                    }
                }, modifier = Modifier.fillMaxWidth()) { Text("我已完成支付") }
            }
            if (msg.isNotEmpty()) Text(msg, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
            TextButton(onClick = onDismiss, modifier = Modifier.padding(bottom = 16.dp)) { Text("取消") }
        }
    }

    wechatOrder?.let { o ->
        WechatQrDialog(o.orderId, o.codeUrl, onDismiss = { wechatOrder = null }, onPaid = onPaid)
    }
}
