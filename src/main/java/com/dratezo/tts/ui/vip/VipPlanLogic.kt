/*
 * Stateless helpers that turn plan ids, point counts, prices and day counts into display strings
 * and feature lists for the VIP screen. Each falls back to a default label or list for null or
 * unrecognised input.
 */
package com.dratezo.tts.ui.vip

import com.dratezo.tts.data.model.VipOption

/** 依据方案 id 映射到用户可读的会员档位名称 */
fun planName(id: String?): String = when (id) {
    "vip_month"   -> "月卡"
    "vip_quarter" -> "季卡"
    "vip_year"    -> "年卡"
    "vip_basic", "basic"     -> "基础会员"
    "vip_premium", "premium" -> "高级会员"
    else               -> "免费版"
}

/** 积分简写显示：10000 → "1万"，100000000 → "1亿" */
fun formatPoints(points: Long): String = when {
    // Integer division truncates: 150_000_000 gives "1亿" and 19_999 gives "1万". Negative values
    // fall through to plain toString.
    points >= 100_000_000 -> "${points / 100_000_000}亿"
    points >= 10_000       -> "${points / 10_000}万"
    else                   -> points.toString()
}

/** 根据选中方案给出功能特权清单 */
fun planFeatures(option: VipOption?): List<String> {
    if (option == null) return listOf("基础模型", "2 次声音克隆", "5 个音色槽", "积分限额使用")
    // The basic and premium ids that planName accepts are not matched here, so they get the short
    // two-item list.
    return when (option.id) {
        "vip_quarter" -> listOf(
            "全模型支持", "无限克隆次数", "积分无日限制",
            "20 个音色槽", "批量 TTS", "优先处理",
        )
        "vip_year" -> listOf(
            "全模型支持", "无限克隆次数", "积分无日限制",
            "50 个音色槽", "批量 TTS", "优先处理", "专属客服",
        )
        "vip_month" -> listOf(
            "全模型支持", "无限克隆次数", "积分无日限制",
            "10 个音色槽", "批量 TTS",
        )
        else -> listOf(
            "全模型支持", "无限克隆次数",
        )
    }
}

/** 计算每万积分单价（帮助用户理解性价比） */
fun pricePerWanPoints(option: VipOption): String? {
    if (option.points <= 0) return null
    // Example: price 30 with 600_000 points gives 30 / 60.0 = 0.5, shown with one decimal. The
    // check above prevents division by zero.
    val perWan = option.price / (option.points / 10_000.0)
    val s = if (perWan >= 10) String.format("%.0f", perWan) else String.format("%.1f", perWan)
    return "约 ¥$s/万积分"
}

/** 推荐标签 — 仅年卡高亮 */
fun isRecommended(id: String?): Boolean = id == "vip_year"

/** 按天数返回方案周期单位 */
fun planUnit(days: Int): String = when (days) {
    // Only exactly 30, 90 or 365 days map to a unit, so 31 or 366 days gives an empty string.
    30  -> "月"
    90  -> "季"
    365 -> "年"
    else            -> ""
}
