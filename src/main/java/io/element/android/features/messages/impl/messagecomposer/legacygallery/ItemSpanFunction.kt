/*
 * Turns an item-level grid span function into the index-based form a lazy grid asks for, resolving
 * each index through the held items list. The grid scope is passed through unchanged.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanFunction(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the items list throws instead of falling back to a default span.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
