/*
 * Loads the design system's preview catalogue the way the gallery browser does, then checks it and
 * draws every entry inside the app's own activity. Reflection builds the provider from the root
 * module's name plus "Codegen", and its metadata gives the component list. One Compose state
 * value, index, picks which entry the content shows. Setting it and waiting for idle recomposes
 * that single content, so the loop reaches every preview without calling setContent again.
 */
package io.element.android.libraries.designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isRoot
import com.airbnb.android.showkase.models.ShowkaseProvider
import io.element.android.libraries.designsystem.showkase.DesignSystemShowkaseRootModuleCodegen
import io.element.android.setka.MainActivity
import io.element.android.setka.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DesignSystemGalleryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun `the gallery loads the design system's entries by the root module's name and each preview draws`() {
        // The Showkase browser loads its provider as the root module's name followed by "Codegen".
        val provider = Class.forName(DesignSystemShowkaseRootModuleCodegen.ROOT_MODULE + "Codegen")
            .getDeclaredConstructor().newInstance() as ShowkaseProvider
        val components = provider.metadata().componentList
        // The catalogue is pinned at 38 entries, so adding or removing a preview means changing
        // this number.
        assertEquals(38, components.size)
        // Equal sizes mean no two entries share a componentKey: one duplicate would make the set
        // hold 37.
        assertEquals(components.size, components.map { it.componentKey }.toSet().size)
        assertEquals(
            setOf("List items", "List sections", "Default Group", "DateTime pickers", "Menus", "Avatars", "Buttons"),
            components.map { it.group }.toSet(),
        )

        // Because index is snapshot state, each assignment in the loop recomposes the content set
        // once below.
        var index by mutableIntStateOf(0)
        // Drawn in the app's own activity, in place of its screens.
        rule.runOnUiThread { rule.activity.setContent { components[index].component() } }
        val texts = mutableSetOf<String>()
        components.indices.forEach { i ->
            index = i
            rule.waitForIdle()
            // The message is the component's name, so a preview that lays out with zero height
            // names itself.
            assertTrue(components[i].componentName, rule.onAllNodes(isRoot()).fetchSemanticsNodes().first().size.height > 0)
            // Texts gather across all previews, so each expected text below only has to appear in
            // one of them.
            texts += rule.visibleTexts()
        }
        listOf("List item", "List section", "Title with a green period.", "Toggle menu", "Share").forEach {
            assertTrue("$it in $texts", it in texts)
        }
    }
}
