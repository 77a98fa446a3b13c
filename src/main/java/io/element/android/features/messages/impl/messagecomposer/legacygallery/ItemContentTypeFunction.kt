/*
 * Turns an item-level content-type function into an index-based one by looking up items[index]
 * first; an out-of-range index throws.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
