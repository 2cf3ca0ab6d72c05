package com.dratezo.tts.ui.vip

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.theme.Brand
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 当前会员状态：档位与到期日，非会员显示免费版。 */
@Composable
fun VipStatusCard(user: UserInfo?) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = Brand.NightCard) {
        Column(Modifier.padding(16.dp)) {
            if (user?.isVip == true) {
                Text("👑 ${planName(user.vipType)} · VIP", color = Brand.Amber, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                if (user.vipExpire > 0) {
                    // 兼容秒与毫秒两种时间戳
                    val ms = if (user.vipExpire < 100_000_000_000L) user.vipExpire * 1000 else user.vipExpire
                    Text("有效期至 ${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(ms))}", color = Brand.Fog, fontSize = 12.sp)
                }
            } else {
                Text("当前为免费版", color = Brand.Cream, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text("积分 ${user?.points ?: 0} · 开通会员解锁全部特权", color = Brand.Fog, fontSize = 12.sp)
            }
        }
    }
}
