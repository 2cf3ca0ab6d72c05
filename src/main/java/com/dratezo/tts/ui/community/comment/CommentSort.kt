package com.dratezo.tts.ui.community.comment

/** 评论排序方式 */
enum class CommentSort(val label: String) { TIME("按时间") }
