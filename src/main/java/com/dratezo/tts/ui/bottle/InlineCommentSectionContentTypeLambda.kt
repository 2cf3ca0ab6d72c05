package com.dratezo.tts.ui.bottle

/** LazyColumn items 的 contentType；捕获 [items] 与外层 contentType lambda。 */
internal class InlineCommentSectionContentTypeLambda(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  /**
   * Same position lookup as the key; index must be within items.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
