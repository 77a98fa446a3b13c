/*
 * Orders sticker packs alphabetically by name, ignoring letter case by comparing lowercased names.
 */
package io.element.android.features.messages.impl.messagecomposer

import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class SetkaPackNameComparator : Comparator<SetkaStickerPack> {
    /**
     * Names that match after lowercasing compare as 0, for example "Cats" and "cats".
     */
    override fun compare(a: SetkaStickerPack, b: SetkaStickerPack): Int {
        return (
            compareValues(
                a.name.lowercase(),
                b.name.lowercase()
            )
        )
    }
}
