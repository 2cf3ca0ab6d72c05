package com.dratezo.tts.ui.bottle

/** LazyColumn items 的 key；捕获 [items] 与外层 key lambda。 */
internal class InlineCommentSectionKeyLambda(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Throws when index falls outside items; the key comes from that element.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
