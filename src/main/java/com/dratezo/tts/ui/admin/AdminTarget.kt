/*
 * Process-wide holder for a pending admin tab index; -1 means none.
 */
package com.dratezo.tts.ui.admin

/** 简单全局状态：记录待打开的管理页 Tab */
object AdminTarget {
    private var tab: Int = -1  // -1 = 不跳转
    fun get() = tab
    fun set(index: Int) { tab = index }
    fun reset() { tab = -1 }
}
