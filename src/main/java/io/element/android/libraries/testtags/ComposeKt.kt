/*
 * Adds a Compose modifier that sets a semantics test tag and also exposes that tag as a resource
 * id.
 */
package io.element.android.libraries.testtags

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId

fun Modifier.testTag(id: String): Modifier {
    return this.semantics {
        testTag = id
        // Lets UI Automator-style tools find this node by the tag as a view resource id.
        testTagsAsResourceId = true
    }
}
