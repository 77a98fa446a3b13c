/*
 * Holds the state of the customization screen and turns its events into writes to
 * AppPreferencesStore, and also exports and imports those settings as a JSON file. The presenter
 * collects the stored CustomizationPreferences as Compose state. It keeps screen-only state in
 * remembered values: the chosen category, which picker is open, which colour it edits and whether
 * the last import failed. Each write runs in a coroutine in the composition's scope. The key,
 * colorHex and setColor functions map each CustomizationColor to its JSON key, its stored value
 * and its setter.
 */
package io.element.android.features.preferences.impl.customization

import android.content.Context
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.mediapickers.api.rememberPickerLauncher
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.preferences.api.store.CustomizationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** A colour of the app that the user may change, edited through [ColorPickerTarget.PreviewElement]. */
enum class CustomizationColor(val title: String) {
    /**
     * Entry order sets the order of the colour rows on screen and of the colour keys in an
     * exported file. Each entry needs a case in key, colorHex and setColor, and the exhaustive
     * when expressions there will not compile without it.
     */
    Accent("Акцентный цвет"),
    TopBarBackground("Верхняя панель"),
    TopBarText("Текст верхней панели"),
    Composer("Поле ввода"),
    IncomingBubble("Входящие сообщения"),
    IncomingBubbleGradientTo("Градиент входящих"),
    OutgoingBubble("Исходящие сообщения"),
    OutgoingBubbleGradientTo("Градиент исходящих"),
    ServiceBubble("Служебные сообщения"),
    ServiceText("Текст служебных сообщений"),
}

/**
 * Built anew on each composition from the store's values and the presenter's remembered state.
 * editedColor only matters while colorPickerTarget is PreviewElement.
 */
data class CustomizationState(
    val selectedCategory: CustomizationCategory,
    val values: CustomizationPreferences,
    /** The picker open, with the colour it edits for [ColorPickerTarget.PreviewElement]. */
    val colorPickerTarget: ColorPickerTarget?,
    val editedColor: CustomizationColor,
    /** The last file imported could not be read as settings. */
    val importFailed: Boolean,
    val eventSink: (CustomizationEvent) -> Unit,
)

sealed interface CustomizationEvent {
    data class SelectCategory(val category: CustomizationCategory) : CustomizationEvent
    /**
     * color defaults to Accent. For HomeBackground and ChatWallpaper it is still stored as
     * editedColor, but nothing reads it.
     */
    data class OpenColorPicker(val target: ColorPickerTarget, val color: CustomizationColor = CustomizationColor.Accent) : CustomizationEvent

    /** The picked colour for the open picker; null clears it. */
    data class PickColor(val colorHex: String?) : CustomizationEvent
    /**
     * Closes the picker without writing anything.
     */
    data object DismissColorPicker : CustomizationEvent

    /** Stores one value through the store's setter, which keeps it in its range. */
    data class Update(val write: suspend AppPreferencesStore.() -> Unit) : CustomizationEvent
    /**
     * Opens the system image picker. A chosen image's URI string is stored, and cancelling leaves
     * the stored image as it was.
     */
    data object PickHomeBackgroundImage : CustomizationEvent
    /**
     * Export and Import open the system document pickers. The work happens in write or read once a
     * file is chosen, and nothing happens if the picker is cancelled.
     */
    data object Export : CustomizationEvent
    data object Import : CustomizationEvent
}

class CustomizationPresenter(
    private val context: Context,
    private val appPreferencesStore: AppPreferencesStore,
) : Presenter<CustomizationState> {
    @Composable
    override fun present(): CustomizationState {
        // Coroutines here are cancelled when the screen leaves composition, so a write still
        // running then may not finish.
        val coroutineScope = rememberCoroutineScope()
        // remember keeps a single flow; a default CustomizationPreferences() is shown until the
        // store first emits.
        val values by remember { appPreferencesStore.getCustomizationFlow() }.collectAsState(CustomizationPreferences())
        // Plain remember, so these reset whenever this composition is created again: the category
        // goes back to Themes, the picker closes and the import error clears.
        val selectedCategory = remember { mutableStateOf(CustomizationCategory.Themes) }
        val colorPickerTarget = remember { mutableStateOf<ColorPickerTarget?>(null) }
        val editedColor = remember { mutableStateOf(CustomizationColor.Accent) }
        val importFailed = remember { mutableStateOf(false) }
        // Runs a setter on the store in a new coroutine. The view's Update events and the
        // presenter's own writes both go through it.
        fun update(write: suspend AppPreferencesStore.() -> Unit) = coroutineScope.launch { appPreferencesStore.write() }

        val imagePicker = rememberPickerLauncher(
            ActivityResultContracts.PickVisualMedia(),
            { PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly) },
        ) { uri -> uri?.let { update { setCustomizationHomeBackgroundImageUri(it.toString()) } } }
        val exporter = rememberPickerLauncher(ActivityResultContracts.CreateDocument("application/json"), { "setka-customization.json" }) { uri ->
            uri?.let { coroutineScope.launch { write(it, values) } }
        }
        val importer = rememberPickerLauncher(ActivityResultContracts.OpenDocument(), { arrayOf("application/json") }) { uri ->
            uri?.let { coroutineScope.launch { importFailed.value = !read(it) } }
        }
        return CustomizationState(selectedCategory.value, values, colorPickerTarget.value, editedColor.value, importFailed.value) { event ->
            when (event) {
                is CustomizationEvent.SelectCategory -> selectedCategory.value = event.category
                is CustomizationEvent.OpenColorPicker -> {
                    editedColor.value = event.color
                    colorPickerTarget.value = event.target
                }
                is CustomizationEvent.PickColor -> {
                    // The target is read before the picker is closed, so the write still goes to
                    // the picker that was open. A PickColor with no picker open finds null and
                    // writes nothing.
                    val target = colorPickerTarget.value
                    colorPickerTarget.value = null
                    when (target) {
                        ColorPickerTarget.HomeBackground -> update { setCustomizationHomeBackgroundColorHex(event.colorHex) }
                        // Stored with a prefix, so "#1E88E5" becomes "color:#1E88E5". A null pick
                        // stores null, which the view shows as the auto wallpaper.
                        ColorPickerTarget.ChatWallpaper -> update { setCustomizationDefaultRoomWallpaperStyle(event.colorHex?.let { "color:$it" }) }
                        ColorPickerTarget.PreviewElement -> update { setColor(editedColor.value, event.colorHex) }
                        null -> Unit
                    }
                }
                CustomizationEvent.DismissColorPicker -> colorPickerTarget.value = null
                is CustomizationEvent.Update -> update(event.write)
                CustomizationEvent.PickHomeBackgroundImage -> imagePicker.launch()
                CustomizationEvent.Export -> exporter.launch()
                CustomizationEvent.Import -> importer.launch()
            }
        }
    }

    /** Writes the settings to [uri] as JSON, named as the fields of [CustomizationPreferences]. */
    private suspend fun write(uri: Uri, values: CustomizationPreferences) = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO. putOpt leaves out null values, so a colour, image or wallpaper
        // that is not set has no key in the file, and read takes a missing key as not set.
        val json = JSONObject()
        CustomizationColor.entries.forEach { color -> json.putOpt(color.key, values.colorHex(color)) }
        json.putOpt("homeBackgroundColorHex", values.homeBackgroundColorHex)
        json.putOpt("homeBackgroundImageUri", values.homeBackgroundImageUri)
        json.putOpt("defaultRoomWallpaperStyle", values.defaultRoomWallpaperStyle)
        json.put("callAudioBackgroundStyle", values.callAudioBackgroundStyle)
        json.put("enableBlurEffects", values.enableBlurEffects)
        json.put("enableChatAnimations", values.enableChatAnimations)
        json.put("showEncryptionStatus", values.showEncryptionStatus)
        json.put("initialTimelineItemCount", values.initialTimelineItemCount)
        json.put("bubbleRadiusDp", values.bubbleRadiusDp)
        json.put("bubbleWidthPercent", values.bubbleWidthPercent)
        json.put("composerBackgroundOpacityPercent", values.composerBackgroundOpacityPercent)
        json.put("timelineOverlayOpacityPercent", values.timelineOverlayOpacityPercent)
        // JSON numbers are doubles, so the Float scales are widened here and narrowed back in
        // read; 1.1f comes back as 1.1f.
        json.put("messageScale", values.messageScale.toDouble())
        json.put("uiScale", values.uiScale.toDouble())
        // When the content resolver gives no stream, nothing is written and no error is reported.
        context.contentResolver.openOutputStream(uri)?.use { it.write(json.toString().toByteArray()) }
    }

    /**
     * Reads settings written by [write]; each goes through its setter, which keeps it in its
     * range. A file that does not hold such settings changes nothing: false.
     */
    private suspend fun read(uri: Uri): Boolean {
        // runCatching turns an unreadable file, invalid JSON or a value of the wrong type (for
        // example getBoolean on a number) into a false result before anything is stored.
        val writes = runCatching {
            // A null input stream also returns false.
            val json = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { JSONObject(it.readBytes().decodeToString()) } } ?: return false
            // A file that holds none of the keys [write] puts is not settings.
            var held = false
            // has marks the file as settings on the first known key it finds. string checks
            // through has, so colour and text keys count as well.
            fun has(key: String) = json.has(key).also { held = held || it }
            // A missing key gives null rather than optString's empty fallback.
            fun string(key: String) = json.optString(key).takeIf { has(key) }
            // Every value is read before any is stored.
            buildList<suspend AppPreferencesStore.() -> Unit> {
                // A colour, image or wallpaper the file does not hold was not set when it was written.
                CustomizationColor.entries.forEach { color -> string(color.key).let { add { setColor(color, it) } } }
                string("homeBackgroundColorHex").let { add { setCustomizationHomeBackgroundColorHex(it) } }
                string("homeBackgroundImageUri").let { add { setCustomizationHomeBackgroundImageUri(it) } }
                string("defaultRoomWallpaperStyle").let { add { setCustomizationDefaultRoomWallpaperStyle(it) } }
                // The call style is stored only when present, unlike the nullable values above. A
                // file without it leaves the stored style as it is.
                string("callAudioBackgroundStyle")?.let { add { setCustomizationCallAudioBackgroundStyle(it) } }
                // Booleans and numbers are stored only when their key is present. For example,
                // {"uiScale": 1.1} is accepted: it clears every colour, the home colour, the image
                // and the wallpaper, leaves the call style, toggles and other numbers unchanged,
                // and sets the UI scale to 1.1.
                if (has("enableBlurEffects")) json.getBoolean("enableBlurEffects").let { add { setCustomizationEnableBlurEffects(it) } }
                if (has("enableChatAnimations")) json.getBoolean("enableChatAnimations").let { add { setCustomizationEnableChatAnimations(it) } }
                if (has("showEncryptionStatus")) json.getBoolean("showEncryptionStatus").let { add { setCustomizationShowEncryptionStatus(it) } }
                if (has("initialTimelineItemCount")) json.getInt("initialTimelineItemCount").let { add { setCustomizationInitialTimelineItemCount(it) } }
                if (has("bubbleRadiusDp")) json.getInt("bubbleRadiusDp").let { add { setCustomizationBubbleRadiusDp(it) } }
                if (has("bubbleWidthPercent")) json.getInt("bubbleWidthPercent").let { add { setCustomizationBubbleWidthPercent(it) } }
                if (has("composerBackgroundOpacityPercent")) json.getInt("composerBackgroundOpacityPercent").let { add { setCustomizationComposerBackgroundOpacityPercent(it) } }
                if (has("timelineOverlayOpacityPercent")) json.getInt("timelineOverlayOpacityPercent").let { add { setCustomizationTimelineOverlayOpacityPercent(it) } }
                if (has("messageScale")) json.getDouble("messageScale").toFloat().let { add { setCustomizationMessageScale(it) } }
                if (has("uiScale")) json.getDouble("uiScale").toFloat().let { add { setCustomizationUiScale(it) } }
            }.takeIf { held }
        }.getOrNull() ?: return false
        // The setters run one after another in list order. A file with no known key, such as {},
        // was turned into null by takeIf and already returned false.
        writes.forEach { appPreferencesStore.it() }
        return true
    }
}

/** The field of [CustomizationPreferences] that holds this colour. */
private val CustomizationColor.key: String
    get() = when (this) {
        // These strings are the JSON keys for both write and read. Changing one means files
        // exported earlier lose that colour on import.
        CustomizationColor.Accent -> "accentColorHex"
        CustomizationColor.TopBarBackground -> "topBarBackgroundColorHex"
        CustomizationColor.TopBarText -> "topBarTextColorHex"
        CustomizationColor.Composer -> "composerBackgroundColorHex"
        CustomizationColor.IncomingBubble -> "incomingBubbleColorHex"
        CustomizationColor.IncomingBubbleGradientTo -> "incomingBubbleGradientToColorHex"
        CustomizationColor.OutgoingBubble -> "outgoingBubbleColorHex"
        CustomizationColor.OutgoingBubbleGradientTo -> "outgoingBubbleGradientToColorHex"
        CustomizationColor.ServiceBubble -> "serviceBubbleColorHex"
        CustomizationColor.ServiceText -> "serviceTextColorHex"
    }

/** The stored value of [color]. */
fun CustomizationPreferences.colorHex(color: CustomizationColor): String? = when (color) {
    // Used by write for export, by the view for the colour rows and for the picker's starting
    // value.
    CustomizationColor.Accent -> accentColorHex
    CustomizationColor.TopBarBackground -> topBarBackgroundColorHex
    CustomizationColor.TopBarText -> topBarTextColorHex
    CustomizationColor.Composer -> composerBackgroundColorHex
    CustomizationColor.IncomingBubble -> incomingBubbleColorHex
    CustomizationColor.IncomingBubbleGradientTo -> incomingBubbleGradientToColorHex
    CustomizationColor.OutgoingBubble -> outgoingBubbleColorHex
    CustomizationColor.OutgoingBubbleGradientTo -> outgoingBubbleGradientToColorHex
    CustomizationColor.ServiceBubble -> serviceBubbleColorHex
    CustomizationColor.ServiceText -> serviceTextColorHex
}

/**
 * The inverse of colorHex: it sends one colour to its store setter, and null clears that colour.
 * PickColor uses it for PreviewElement, and read uses it for each colour key.
 */
private suspend fun AppPreferencesStore.setColor(color: CustomizationColor, colorHex: String?) = when (color) {
    CustomizationColor.Accent -> setCustomizationAccentColorHex(colorHex)
    CustomizationColor.TopBarBackground -> setCustomizationTopBarBackgroundColorHex(colorHex)
    CustomizationColor.TopBarText -> setCustomizationTopBarTextColorHex(colorHex)
    CustomizationColor.Composer -> setCustomizationComposerBackgroundColorHex(colorHex)
    CustomizationColor.IncomingBubble -> setCustomizationIncomingBubbleColorHex(colorHex)
    CustomizationColor.IncomingBubbleGradientTo -> setCustomizationIncomingBubbleGradientToColorHex(colorHex)
    CustomizationColor.OutgoingBubble -> setCustomizationOutgoingBubbleColorHex(colorHex)
    CustomizationColor.OutgoingBubbleGradientTo -> setCustomizationOutgoingBubbleGradientToColorHex(colorHex)
    CustomizationColor.ServiceBubble -> setCustomizationServiceBubbleColorHex(colorHex)
    CustomizationColor.ServiceText -> setCustomizationServiceTextColorHex(colorHex)
}
