/*
 * Renders the storage settings screen from a StorageSettingsState: an optional progress dialog, a
 * donut chart of per-category sizes with the total in its centre, a legend, a clear-cache button
 * and a per-room size list. Data flows only downward from the state, and the only user action,
 * clearing the cache, goes back through the state's eventSink. Chart arcs and legend dots share
 * one colour list and look colours up by category index, so each legend row matches its arc.
 */
package io.element.android.features.preferences.impl.storage

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.R
import io.element.android.features.preferences.impl.tasks.RoomStorageBreakdown
import io.element.android.features.preferences.impl.tasks.StorageCategory
import io.element.android.features.preferences.impl.tasks.StorageCategoryBreakdown
import io.element.android.libraries.androidutils.filesize.FileSizeFormatter
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.utils.formatter.rememberFileSizeFormatter

@Composable
fun StorageSettingsView(
    state: StorageSettingsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dialog is composed alongside the page rather than instead of it, so the page content
    // still renders beneath it while loading.
    if (state.showLoader) {
        ProgressDialog()
    }

    // One formatter is shared by the chart section and the room rows, so every size on the screen
    // is formatted the same way.
    val fileSizeFormatter = rememberFileSizeFormatter()
    PreferencePage(
        title = stringResource(R.string.screen_storage_settings_title),
        onBackClick = onBackClick,
        modifier = modifier,
    ) {
        StorageChartSection(
            totalSizeLabel = state.totalSizeLabel,
            categories = state.categories,
            fileSizeFormatter = fileSizeFormatter,
        )

        // Drives the button's own loading indicator, separate from the full-screen loader
        // controlled by showLoader.
        val isClearingCache = state.clearCacheAction.isLoading()
        // The click lambda is remembered with the whole state as its key, so it is rebuilt
        // whenever a new state instance arrives and always calls that state's eventSink.
        Button(
            text = stringResource(R.string.screen_storage_settings_clear_cache),
            onClick = remember(state) { { state.eventSink(StorageSettingsEvents.ClearCache) } },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            loading = isClearingCache,
        )

        // The chats category is left out entirely when there are no rooms, so no empty header is
        // shown.
        if (state.rooms.isNotEmpty()) {
            PreferenceCategory(
                title = stringResource(R.string.screen_storage_settings_chats_title),
            ) {
                state.rooms.forEach { room: RoomStorageBreakdown ->
                    ListItem(
                        headlineContent = {
                            Text(room.name)
                        },
                        supportingContent = {
                            Text(
                                text = fileSizeFormatter.format(room.sizeBytes),
                                color = ElementTheme.colors.textSecondary,
                                style = ElementTheme.typography.fontBodySmRegular,
                            )
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun StorageChartSection(
    totalSizeLabel: String,
    categories: List<StorageCategoryBreakdown>,
    fileSizeFormatter: FileSizeFormatter,
) {
    // There are six colours, and categories past the sixth wrap around through index %
    // colors.size, so the seventh category (index 6) reuses the first colour.
    val colors = listOf(
        Color(0xFF5B8DEF),
        Color(0xFF7B61FF),
        Color(0xFF34C759),
        Color(0xFFFF9500),
        Color(0xFFFF3B30),
        Color(0xFF8E8E93),
    )
    // At least 1 so the sweep computation never divides by zero
    val total = categories.sumOf { it.sizeBytes }.coerceAtLeast(1L)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Canvas(
                modifier = Modifier.size(180.dp),
                onDraw = remember(categories, total) {
                    // The draw lambda is remembered by categories and total, so it is rebuilt
                    // whenever the data changes; an empty list returns early and draws no ring,
                    // leaving only the centred label.
                    draw@{
                        if (categories.isEmpty()) return@draw
                        val stroke = Stroke(width = 28.dp.toPx())
                        // The stroke is centred on the arc path, so subtracting its full width
                        // keeps the outer edge inside the canvas: a 180dp canvas with a 28dp
                        // stroke gives a 152dp path, whose outer edge reaches 180dp.
                        val diameter = size.minDimension - stroke.width
                        // Centres the square arc bounds inside the canvas when the canvas is not
                        // square.
                        val topLeft = Offset(
                            x = (size.width - diameter) / 2f,
                            y = (size.height - diameter) / 2f,
                        )
                        val arcSize = Size(diameter, diameter)
                        // Donut chart starting at the top, one arc per category
                        var startAngle = -90f
                        // Each sweep is that category's share of 360 degrees. For example, sizes
                        // 300 and 100 give a total of 400 and sweeps of 270 and 90. When every
                        // size is zero, total is 1 and every sweep is 0, so no ring is visible.
                        categories.forEachIndexed { index, category ->
                            val sweep = category.sizeBytes.toFloat() / total.toFloat() * 360f
                            drawArc(
                                color = colors[index % colors.size],
                                startAngle = startAngle,
                                sweepAngle = sweep,
                                useCenter = false,
                                topLeft = topLeft,
                                size = arcSize,
                                style = stroke,
                            )
                            // Accumulating the angle makes each arc begin where the previous one
                            // ended, so the arcs run clockwise without gaps or overlaps.
                            startAngle += sweep
                        }
                    }
                },
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A blank label falls back to the formatter's rendering of zero bytes.
                Text(
                    text = totalSizeLabel.ifBlank { fileSizeFormatter.format(0L) },
                    style = ElementTheme.typography.fontBodyLgMedium,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(R.string.screen_storage_settings_total),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmRegular,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Legend rows follow the same order and indices as the arcs, which is what keeps each
        // dot's colour matched to its slice.
        categories.forEachIndexed { index, category ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The dot's draw lambda is keyed only on index, because the colour depends
                    // solely on the index.
                    Canvas(
                        modifier = Modifier.size(12.dp),
                        onDraw = remember(index) {
                            { drawCircle(color = colors[index % colors.size]) }
                        },
                    )
                    Text(
                        text = categoryLabel(category.category),
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
                // SpaceBetween on the outer row pushes this size text to the far end, opposite the
                // dot and label.
                Text(
                    text = fileSizeFormatter.format(category.sizeBytes),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        }
    }
}

@Composable
private fun categoryLabel(category: StorageCategory): String {
    // The when is exhaustive over StorageCategory, so any new enum value needs its own branch and
    // string resource before this compiles.
    val resId = when (category) {
        StorageCategory.PHOTOS -> R.string.screen_storage_settings_category_photos
        StorageCategory.VIDEOS -> R.string.screen_storage_settings_category_videos
        StorageCategory.VOICE -> R.string.screen_storage_settings_category_voice
        StorageCategory.FILES -> R.string.screen_storage_settings_category_files
        StorageCategory.DATABASE -> R.string.screen_storage_settings_category_database
        StorageCategory.OTHER -> R.string.screen_storage_settings_category_other
    }
    // stringResource reads the current composition's resources, which is why this helper must
    // itself be @Composable.
    return stringResource(resId)
}
