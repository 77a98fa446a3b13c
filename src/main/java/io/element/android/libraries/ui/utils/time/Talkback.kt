/*
 * Reports whether touch exploration is enabled, reading it on each composition, and answers false
 * when no accessibility manager is available.
 */
package io.element.android.libraries.ui.utils.time

import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Whether a screen reader (touch exploration) is on.
 */
@Composable
fun isTalkbackActive(): Boolean {
    val accessibilityManager = LocalContext.current.getSystemService(AccessibilityManager::class.java)
    return accessibilityManager?.isTouchExplorationEnabled == true
}
