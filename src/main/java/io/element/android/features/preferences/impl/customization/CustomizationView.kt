/*
 * Draws the customization screen from a CustomizationState and reports every user action back
 * through its eventSink. A row of filter chips picks one CustomizationCategory, and only that
 * category's controls are composed below it. Controls never call the store directly. Setters are
 * wrapped in Update events for the presenter to run, and colour rows open a ColorPickerDialog
 * whose result comes back as a PickColor event. The dialog sits outside the page and is shown
 * whenever the state has a picker target, seeded with that target's stored colour.
 */
package io.element.android.features.preferences.impl.customization

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import io.element.android.compound.theme.ElementTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.components.preferences.PreferenceSwitch
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.ui.strings.CommonStrings

/** The look of the app, by category: colours, chat, calls, wallpapers, text size, optimization, import and export. */
@Composable
fun CustomizationView(state: CustomizationState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // Wraps a store setter in an Update event. The presenter runs it, and the new value comes back
    // through state.values.
    fun update(write: suspend AppPreferencesStore.() -> Unit) = state.eventSink(CustomizationEvent.Update(write))
    val values = state.values
    PreferencePage(title = stringResource(R.string.screen_preferences_customization_title), onBackClick = onBackClick, modifier = modifier) {
        // The chips scroll sideways when they do not fit.
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CustomizationCategory.entries.forEach { category ->
                FilterChip(
                    selected = category == state.selectedCategory,
                    onClick = { state.eventSink(CustomizationEvent.SelectCategory(category)) },
                    label = { Text(category.title) },
                )
            }
        }
        when (state.selectedCategory) {
            CustomizationCategory.Themes -> PreferenceCategory(title = stringResource(R.string.screen_preferences_customization_colors_category)) {
                // Each colour row opens the picker in PreviewElement mode for that colour, and the
                // presenter keeps it as editedColor.
                CustomizationColor.entries.forEach { color ->
                    ColorItem(color.title, values.colorHex(color)) { state.eventSink(CustomizationEvent.OpenColorPicker(ColorPickerTarget.PreviewElement, color)) }
                }
            }
            CustomizationCategory.Chat -> PreferenceCategory(title = stringResource(R.string.screen_preferences_customization_messages_category)) {
                // Sliders report every drag step, so each step stores a value. toInt truncates, so
                // 12.9 becomes 12.
                ValueSlider(stringResource(R.string.screen_preferences_customization_bubble_radius), values.bubbleRadiusDp.toFloat(), 4f..28f) {
                    update { setCustomizationBubbleRadiusDp(it.toInt()) }
                }
                ValueSlider(stringResource(R.string.screen_preferences_customization_bubble_width), values.bubbleWidthPercent.toFloat(), 60f..95f) {
                    update { setCustomizationBubbleWidthPercent(it.toInt()) }
                }
                ValueSlider(stringResource(R.string.screen_preferences_customization_composer_opacity), values.composerBackgroundOpacityPercent.toFloat(), 0f..100f) {
                    update { setCustomizationComposerBackgroundOpacityPercent(it.toInt()) }
                }
                ValueSlider(stringResource(R.string.screen_preferences_customization_timeline_overlay), values.timelineOverlayOpacityPercent.toFloat(), 0f..60f) {
                    update { setCustomizationTimelineOverlayOpacityPercent(it.toInt()) }
                }
                PreferenceSwitch("Анимации в чате", values.enableChatAnimations, { update { setCustomizationEnableChatAnimations(it) } })
                PreferenceSwitch("Статус шифрования", values.showEncryptionStatus, { update { setCustomizationShowEncryptionStatus(it) } })
            }
            CustomizationCategory.Calls -> PreferenceCategory(title = CustomizationCategory.Calls.title) {
                // A stored style other than these two selects neither radio.
                listOf("gradient" to "Градиент", "solid" to "Сплошной цвет").forEach { (style, title) ->
                    ListItem(
                        headlineContent = { Text(title) },
                        leadingContent = ListItemContent.RadioButton(selected = values.callAudioBackgroundStyle == style),
                        onClick = { update { setCustomizationCallAudioBackgroundStyle(style) } },
                    )
                }
            }
            CustomizationCategory.Wallpapers -> PreferenceCategory(title = stringResource(R.string.screen_preferences_customization_background_category)) {
                ColorItem("Фон главного экрана", values.homeBackgroundColorHex) { state.eventSink(CustomizationEvent.OpenColorPicker(ColorPickerTarget.HomeBackground)) }
                ListItem(
                    headlineContent = { Text("Фоновое изображение") },
                    supportingContent = values.homeBackgroundImageUri?.let { { Text(it) } },
                    trailingContent = values.homeBackgroundImageUri?.let {
                        // The clear button appears only while an image is set, and it stores null
                        // to remove the image.
                        ListItemContent.Custom { IconButton(onClick = { update { setCustomizationHomeBackgroundImageUri(null) } }, content = closeIconLambda) }
                    },
                    onClick = { state.eventSink(CustomizationEvent.PickHomeBackgroundImage) },
                )
                // A null style is shown as auto. A colour style such as "color:#43A047" selects
                // none of the three radios and shows "#43A047" in the colour row below.
                val wallpaper = values.defaultRoomWallpaperStyle ?: "auto"
                listOf("auto" to "Авто", "light" to "Светлые", "dark" to "Тёмные").forEach { (style, title) ->
                    ListItem(
                        headlineContent = { Text(title) },
                        leadingContent = ListItemContent.RadioButton(selected = wallpaper == style),
                        onClick = { update { setCustomizationDefaultRoomWallpaperStyle(style) } },
                    )
                }
                // Styles without the colour prefix give null here, so the row shows a transparent
                // swatch and no text.
                ColorItem("Цвет обоев чатов", wallpaper.removePrefix("color:").takeIf { wallpaper.startsWith("color:") }) {
                    state.eventSink(CustomizationEvent.OpenColorPicker(ColorPickerTarget.ChatWallpaper))
                }
                PreferenceSwitch(stringResource(R.string.screen_preferences_customization_wallpaper_blur), values.enableBlurEffects, { update { setCustomizationEnableBlurEffects(it) } })
            }
            CustomizationCategory.TextSize -> PreferenceCategory(title = CustomizationCategory.TextSize.title) {
                // Float sliders store the value as dragged, without rounding.
                ValueSlider(stringResource(R.string.screen_preferences_customization_message_size), values.messageScale, 0.85f..1.4f) {
                    update { setCustomizationMessageScale(it) }
                }
                ValueSlider(stringResource(R.string.screen_preferences_customization_ui_scale), values.uiScale, 0.9f..1.15f) {
                    update { setCustomizationUiScale(it) }
                }
            }
            CustomizationCategory.Optimization -> PreferenceCategory(title = CustomizationCategory.Optimization.title) {
                // Truncated to a whole count between 1 and 50.
                ValueSlider("Сообщений при открытии чата", values.initialTimelineItemCount.toFloat(), 1f..50f) {
                    update { setCustomizationInitialTimelineItemCount(it.toInt()) }
                }
            }
            CustomizationCategory.ImportExport -> PreferenceCategory(title = stringResource(R.string.screen_preferences_customization_import_export_category)) {
                ListItem(headlineContent = { Text(stringResource(R.string.screen_preferences_customization_export)) }, onClick = { state.eventSink(CustomizationEvent.Export) })
                ListItem(headlineContent = { Text(stringResource(R.string.screen_preferences_customization_import)) }, onClick = { state.eventSink(CustomizationEvent.Import) })
                // Stays shown until a later import reads successfully.
                if (state.importFailed) Text("Не удалось прочитать файл настроек", color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(16.dp))
            }
        }
    }
    // Shown while the presenter holds a target. PickColor and DismissColorPicker clear the target,
    // which removes the dialog and its text field state, so the dialog reopens seeded from the
    // stored value.
    if (state.colorPickerTarget != null) {
        val current = when (state.colorPickerTarget) {
            ColorPickerTarget.HomeBackground -> values.homeBackgroundColorHex
            // Removes the prefix the presenter adds, so "color:#1E88E5" becomes "#1E88E5". Other
            // styles give null and an empty field.
            ColorPickerTarget.ChatWallpaper -> values.defaultRoomWallpaperStyle?.takeIf { it.startsWith("color:") }?.removePrefix("color:")
            ColorPickerTarget.PreviewElement -> values.colorHex(state.editedColor)
        }
        ColorPickerDialog(current, onPick = { state.eventSink(CustomizationEvent.PickColor(it)) }, onDismiss = { state.eventSink(CustomizationEvent.DismissColorPicker) })
    }
}

@Composable
private fun ColorItem(title: String, colorHex: String?, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = colorHex?.let { { Text(it) } },
        leadingContent = ListItemContent.Custom { Swatch(parseSetkaColorOrNull(colorHex) ?: Color.Transparent) },
        onClick = onClick,
    )
}

@Composable
private fun Swatch(color: Color, modifier: Modifier = Modifier) {
    Box(modifier.size(28.dp).clip(CircleShape).background(color))
}

@Composable
private fun ValueSlider(title: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        // Ranges ending above 2 show whole numbers, and other ranges show two decimals in the
        // default locale's format. For example, a bubble radius of 12.7 shows "12" and a message
        // scale of 1.1 shows "1.10".
        Text("$title: " + if (range.endInclusive > 2f) value.toInt().toString() else "%.2f".format(value))
        // The title also serves as the slider's accessibility description.
        Slider(value = value, onValueChange = onChange, valueRange = range, modifier = Modifier.semantics { contentDescription = title })
    }
}

/** A colour from the palette or as "#RRGGBB"; clearing goes back to the theme's. */
@Composable
private fun ColorPickerDialog(current: String?, onPick: (String?) -> Unit, onDismiss: () -> Unit) {
    // Seeded once from current; the typed text is kept only while the dialog stays open.
    val hex = rememberTextFieldState(current.orEmpty())
    // The text is trimmed before checking. Blank text is valid and picks null, which clears the
    // colour.
    val text = hex.text.toString().trim()
    val isValid = text.isBlank() || parseSetkaColorOrNull(text) != null
    Dialog(onDismissRequest = onDismiss) {
        Surface {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.screen_preferences_customization_pick_color), modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = closeIconLambda)
                }
                // The ten palette colours in rows of five, so two rows.
                PALETTE.chunked(5).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        row.forEach { swatch ->
                            Swatch(parseSetkaColorOrNull(swatch)!!, Modifier.clickable { hex.setTextAndPlaceCursorAtEnd(swatch) }.semantics { contentDescription = swatch })
                        }
                    }
                }
                FilledTextField(state = hex, placeholder = { Text(stringResource(R.string.screen_preferences_customization_accent_hex_hint)) })
                if (!isValid) Text(stringResource(R.string.screen_preferences_customization_invalid_hex))
                // Disabled while the text cannot be parsed.
                TextButton(text = stringResource(CommonStrings.action_ok), onClick = { onPick(text.ifBlank { null }) }, enabled = isValid)
            }
        }
    }
}

/**
 * Each entry must parse with parseSetkaColorOrNull, or opening the dialog throws. Each entry is
 * drawn as a swatch and is also its own accessibility text.
 */
private val PALETTE = listOf("#E53935", "#FB8C00", "#FDD835", "#43A047", "#00897B", "#1E88E5", "#3949AB", "#8E24AA", "#6D4C41", "#546E7A")
