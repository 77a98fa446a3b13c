/*
 * Shows a labelled group of filter chips, one per category, with an optional error line beneath.
 * The caller owns the selection: the chip whose id equals selectedCategoryId is drawn as selected,
 * and a tap only reports that category's id through onCategorySelected, so the caller must pass
 * the new id back for the highlight to move.
 */
package io.element.android.libraries.matrix.ui.setka

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.setka.SetkaFeedCategory
import kotlinx.collections.immutable.ImmutableList

@Composable
fun SetkaFeedCategoryChips(
    label: String,
    categories: ImmutableList<SetkaFeedCategory>,
    selectedCategoryId: String?,
    onCategorySelected: (String) -> Unit,
    requiredError: String?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyMdMedium,
        )
        // Chips wrap onto new rows when the width runs out, with 8dp gaps between and across rows.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null selectedCategoryId leaves every chip unselected. The remember keys keep the
            // same click lambda across recompositions until the callback or the category changes.
            categories.forEach { category ->
                FilterChip(
                    selected = selectedCategoryId == category.id,
                    onClick = remember(onCategorySelected, category) { { onCategorySelected(category.id) } },
                    label = { Text(category.label) },
                )
            }
        }
        // The error is only shown while no category is selected.
        if (!requiredError.isNullOrBlank() && selectedCategoryId.isNullOrBlank()) {
            // A blank id such as "" also counts as no selection here, so the error still shows.
            Text(
                text = requiredError,
                modifier = Modifier.padding(top = 8.dp),
                color = ElementTheme.colors.textCriticalPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }
}
