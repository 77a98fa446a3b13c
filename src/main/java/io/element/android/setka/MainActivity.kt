/*
 * Hosts the app's node tree in one activity. It reads the stored theme and look from the app
 * graph's preferences, wraps the content in the theme with the chosen accent and a scaled density,
 * and lets NodeHost create the root node. The launch intent goes to the root node only at first
 * creation, and later intents arrive through onNewIntent. The integration point carries the node
 * tree's saved state across recreation.
 */
package io.element.android.setka

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.bumble.appyx.core.integration.NodeHost
import com.bumble.appyx.core.integrationpoint.ActivityIntegrationPoint
import io.element.android.appnav.RootFlowNode
import androidx.compose.runtime.CompositionLocalProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.SetkaCustomization
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.designsystem.theme.withAccent
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import io.element.android.libraries.preferences.api.store.CustomizationPreferences
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.designsystem.theme.components.Surface

class MainActivity : ComponentActivity() {
    private lateinit var integrationPoint: ActivityIntegrationPoint
    private var rootNode: RootFlowNode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Created before setContent because NodeHost needs it, and given the saved state so the
        // node tree can be restored.
        integrationPoint = ActivityIntegrationPoint(this, savedInstanceState)
        // The application must be SetkaApplication, which holds the single app graph.
        val appGraph = (application as SetkaApplication).appGraph
        val themeFlow = appGraph.appPreferencesStore.getThemeFlow()
        val customizationFlow = appGraph.appPreferencesStore.getCustomizationFlow()
        setContent {
            // The stored theme ("Dark" or "Light", set by home's quick toggle) wins over the system's.
            val theme by themeFlow.collectAsState(initial = null)
            // The look the user chose in the settings, for every screen to read.
            val customization by customizationFlow.collectAsState(initial = CustomizationPreferences())
            // Copies each stored field into the look that screens read through
            // LocalSetkaCustomization, rebuilt whenever the preferences flow emits.
            val look = customization.let {
                SetkaCustomization(
                    accentColorHex = it.accentColorHex,
                    topBarBackgroundColorHex = it.topBarBackgroundColorHex,
                    topBarTextColorHex = it.topBarTextColorHex,
                    homeBackgroundColorHex = it.homeBackgroundColorHex,
                    homeBackgroundImageUri = it.homeBackgroundImageUri,
                    composerBackgroundColorHex = it.composerBackgroundColorHex,
                    composerBackgroundOpacityPercent = it.composerBackgroundOpacityPercent,
                    enableChatAnimations = it.enableChatAnimations,
                    bubbleWidthPercent = it.bubbleWidthPercent,
                    bubbleRadiusDp = it.bubbleRadiusDp,
                    incomingBubbleColorHex = it.incomingBubbleColorHex,
                    incomingBubbleGradientToColorHex = it.incomingBubbleGradientToColorHex,
                    outgoingBubbleColorHex = it.outgoingBubbleColorHex,
                    outgoingBubbleGradientToColorHex = it.outgoingBubbleGradientToColorHex,
                    serviceBubbleColorHex = it.serviceBubbleColorHex,
                    serviceTextColorHex = it.serviceTextColorHex,
                    defaultRoomWallpaperStyle = it.defaultRoomWallpaperStyle,
                    timelineOverlayOpacityPercent = it.timelineOverlayOpacityPercent,
                    enableBlurEffects = it.enableBlurEffects,
                    showEncryptionStatus = it.showEncryptionStatus,
                    initialTimelineItemCount = it.initialTimelineItemCount,
                    messageScale = it.messageScale,
                    uiScale = it.uiScale,
                )
            }
            // Parsed on each composition and given to the light and dark palettes alike.
            val accent = parseSetkaColorOrNull(look.accentColorHex)
            // Example: a stored "dark" or "Dark" picks the dark palette, while "Light" or any
            // other text picks the light one. A null value, before the first value arrives or when
            // the flow gives null, follows the system setting.
            ElementTheme(
                darkTheme = theme?.equals("Dark", ignoreCase = true) ?: isSystemInDarkTheme(),
                compoundLight = compoundColorsLight.withAccent(accent),
                compoundDark = compoundColorsDark.withAccent(accent),
            ) {
                // The UI scale sizes the whole app.
                val density = LocalDensity.current
                // Scales the density but keeps fontScale. With density 2.75 and uiScale 1.2 the
                // density becomes 3.3, so dp sizes and sp text both grow by 20%.
                CompositionLocalProvider(
                    LocalSetkaCustomization provides look,
                    LocalDensity provides Density(density.density * look.uiScale, density.fontScale),
                ) {
                Surface {
                    // The root node is kept for onNewIntent. The intent is handled only when
                    // savedInstanceState is null, so a recreated activity does not replay its
                    // launch intent.
                    NodeHost(integrationPoint = integrationPoint) { buildContext ->
                        appGraph.createNode(RootFlowNode::class, buildContext).also { node ->
                            rootNode = node
                            // A text shared to the app, or a link it was opened with.
                            if (savedInstanceState == null) node.handleIntent(intent)
                        }
                    }
                }
                }
            }
        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // While no root node exists yet, the intent is not handled.
        rootNode?.handleIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the node tree's state in the bundle, which the next onCreate passes back to the
        // integration point.
        integrationPoint.onSaveInstanceState(outState)
    }
}
