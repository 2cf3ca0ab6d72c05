package com.dratezo.tts.util

/** BackgroundTaskManager 中一个后台任务的状态 */
sealed class TaskInfo {
    abstract val taskId: String
    abstract val label: String

    data class Running(override val taskId: String, override val label: String) : TaskInfo()
    data class Success(override val taskId: String, override val label: String) : TaskInfo()
    data class Failed(override val taskId: String, override val label: String, val error: String) : TaskInfo()
}
