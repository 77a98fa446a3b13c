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
import io.element.android.libraries.preferences.api.store.CustomizationPreferences
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.designsystem.theme.components.Surface

class MainActivity : ComponentActivity() {
    private lateinit var integrationPoint: ActivityIntegrationPoint
    private var rootNode: RootFlowNode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        integrationPoint = ActivityIntegrationPoint(this, savedInstanceState)
        val appGraph = (application as SetkaApplication).appGraph
        val themeFlow = appGraph.appPreferencesStore.getThemeFlow()
        val customizationFlow = appGraph.appPreferencesStore.getCustomizationFlow()
        setContent {
            // The stored theme ("Dark" or "Light", set by home's quick toggle) wins over the system's.
            val theme by themeFlow.collectAsState(initial = null)
            // The look the user chose in the settings, for every screen to read.
            val customization by customizationFlow.collectAsState(initial = CustomizationPreferences())
            ElementTheme(darkTheme = theme?.equals("Dark", ignoreCase = true) ?: isSystemInDarkTheme()) {
                CompositionLocalProvider(
                    LocalSetkaCustomization provides SetkaCustomization(
                        topBarBackgroundColorHex = customization.topBarBackgroundColorHex,
                        topBarTextColorHex = customization.topBarTextColorHex,
                        enableChatAnimations = customization.enableChatAnimations,
                        bubbleWidthPercent = customization.bubbleWidthPercent,
                        bubbleRadiusDp = customization.bubbleRadiusDp,
                        incomingBubbleColorHex = customization.incomingBubbleColorHex,
                        outgoingBubbleColorHex = customization.outgoingBubbleColorHex,
                    ),
                ) {
                Surface {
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
        rootNode?.handleIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        integrationPoint.onSaveInstanceState(outState)
    }
}
