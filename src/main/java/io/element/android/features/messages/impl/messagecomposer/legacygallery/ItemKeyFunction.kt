/*
 * Turns an item-level key function into an index-based one by applying it to items[index].
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
