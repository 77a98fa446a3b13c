/*
 * Declares the assisted factory that builds ForwardMessagesNode from a build context and a plugin
 * list; the session module binds it into the node factory map.
 */
package io.element.android.features.forward.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@Origin(ForwardMessagesNode::class)
@AssistedFactory
fun interface ForwardMessagesNode_AssistedFactory : AssistedNodeFactory<ForwardMessagesNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): ForwardMessagesNode
}
