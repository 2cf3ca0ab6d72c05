/*
 * Runs suspend blocks in a process-wide IO scope and tracks each one by an id built from its label
 * and a shared counter. A task moves from Running to Success, with its result kept in _results, or
 * to Failed. Every change goes through updateTask, which republishes a snapshot map on
 * activeTasks. Callers find a task by label with getTaskId, then take its result once with
 * consumeResult, which also unlists the task. Success also emits TaskCompleted on AuthEventBus.
 */
package com.dratezo.tts.util

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * App-level background task manager.
 * Runs long operations in an application-wide scope.
 */
object BackgroundTaskManager {

    /**
     * SupervisorJob stops one failing task from cancelling the scope and the other tasks.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ── Task state ──────────────────────────────────────────────────────

    private val _tasks = java.util.concurrent.ConcurrentHashMap<String, TaskInfo>()
    private val _activeTasks = MutableStateFlow<Map<String, TaskInfo>>(emptyMap())
    val activeTasks: StateFlow<Map<String, TaskInfo>> = _activeTasks.asStateFlow()

    // ── Result storage ──────────────────────────────────────────────────
    // Results are kept until consumed

    private val _results = java.util.concurrent.ConcurrentHashMap<String, Any>()
    private val _lastTaskByLabel = java.util.concurrent.ConcurrentHashMap<String, String>()

    // ── Execute ─────────────────────────────────────────────────────────

    private var counter = 0L

    fun <T : Any> execute(label: String, block: suspend () -> T): String {
        // The counter is shared by every label, so execute("tts") and then execute("img") give
        // "tts_1" and then "img_2".
        val taskId = "${label}_${++counter}"
        // A newer task with the same label replaces the older id here.
        _lastTaskByLabel[label] = taskId
        updateTask(taskId, TaskInfo.Running(taskId, label))

        appScope.launch {
            try {
                val result = block()
                synchronized(this@BackgroundTaskManager) {
                    // A task cleared by cancel() while running is not listed again.
                    if (_tasks[taskId] !is TaskInfo.Running) return@launch
                    _results[taskId] = result
                    updateTask(taskId, TaskInfo.Success(taskId, label))
                }
                AuthEventBus.send(AuthEvent.TaskCompleted(label))
            } catch (e: CancellationException) {
                updateTask(taskId, null)
            } catch (e: Exception) {
                val msg = e.message ?: "未知错误"
                updateTask(taskId, TaskInfo.Failed(taskId, label, msg))
                // Auto-dismiss failure after 60 s
                appScope.launch {
                    // The entry is removed after 60 s only if it is still Failed by then.
                    delay(60_000)
                    if (_tasks[taskId] is TaskInfo.Failed) {
                        updateTask(taskId, null)
                    }
                }
            }
        }
        return taskId
    }

    // ── Result retrieval ────────────────────────────────────────────────

    @Suppress("UNCHECKED_CAST")
    fun <T> consumeResult(taskId: String): T? {
        // Returns null and leaves the task listed when nothing is stored under the id, for example
        // while it runs, after it failed or after it was consumed.
        val result = _results.remove(taskId) as? T
        if (result != null) {
            updateTask(taskId, null)
            // clean up label mapping
            _lastTaskByLabel.entries.removeAll { it.value == taskId }
        }
        return result
    }

    fun getTaskId(label: String): String? = _lastTaskByLabel[label]

    @Synchronized
    fun cancel(taskId: String) {
        // This only unlists the task and drops any result; the block keeps running, and the
        // Running check in execute then discards what it returns.
        updateTask(taskId, null)
        _results.remove(taskId)
    }

    fun hasRunningTasks(): Boolean =
        _tasks.values.any { it is TaskInfo.Running }

    // ── Internal ────────────────────────────────────────────────────────

    @Synchronized
    private fun updateTask(taskId: String, info: TaskInfo?) {
        if (info != null) _tasks[taskId] = info else _tasks.remove(taskId)
        // Publishes a fresh copy so collectors see a new map. Success handling and cancel hold the
        // same object lock, so their updates do not interleave.
        _activeTasks.value = _tasks.toMap()
    }
}
