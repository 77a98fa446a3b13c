/*
 * Metro assisted factory for SetkaLoginVerificationNode: callers pass only a BuildContext and
 * plugin list, and the graph supplies the presenter.
 */
package io.element.android.appnav.setka

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = SetkaLoginVerificationNode::class)
fun interface SetkaLoginVerificationNode_AssistedFactory : AssistedNodeFactory<SetkaLoginVerificationNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): SetkaLoginVerificationNode
}
