/*
 * Orders contacts by display name, ignoring case, for use in sorting.
 */
package io.element.android.features.home.impl

import io.element.android.features.home.impl.model.HomeContact
import java.util.Locale
import kotlin.comparisons.compareValues

/** Orders contacts by their lower-cased display name. */
class HomeContactDisplayNameComparator : Comparator<HomeContact> {
    /**
     * Locale.ROOT makes the order the same on every device locale, so "Bob" sorts after "alice".
     */
    override fun compare(
        a: HomeContact,
        b: HomeContact,
    ): Int = compareValues(a.displayName.lowercase(Locale.ROOT), b.displayName.lowercase(Locale.ROOT))
}
