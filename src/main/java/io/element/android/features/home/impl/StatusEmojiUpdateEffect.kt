/*
 * Merges incoming status emoji updates into the per-user emoji map.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun HomePresenter.statusEmojiUpdateEffect(
    statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
    updates: Map<String, String>,
) {
    // putAll overwrites entries with the same user id, so {a: x} plus {a: y, b: z} gives {a: y, b:
    // z}.
    statusEmojiByUserId.value =
        statusEmojiByUserId.value.toMutableMap().apply { putAll(updates) }.toImmutableMap()
}
