/*
 * Item key function that returns null for every item, supplying no explicit key.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

object DefaultItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
