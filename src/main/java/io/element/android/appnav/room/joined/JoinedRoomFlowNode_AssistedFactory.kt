/*
 * Supplies JoinedRoomFlowNode instances from a build context and plugin list by forwarding to the
 * node's MetroFactory. The companion wraps one Impl in an InstanceFactory, so that Provider always
 * returns that same factory object.
 */
package io.element.android.appnav.room.joined

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = JoinedRoomFlowNode::class)
fun interface JoinedRoomFlowNode_AssistedFactory : AssistedNodeFactory<JoinedRoomFlowNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): JoinedRoomFlowNode

  /**
   * Impl keeps no state beyond the delegate and passes both arguments unchanged to
   * delegateFactory.invoke.
   */
  class Impl private constructor(private val delegateFactory: JoinedRoomFlowNode.MetroFactory) : JoinedRoomFlowNode_AssistedFactory {    override fun create(buildContext: BuildContext, plugins: List<Plugin>): JoinedRoomFlowNode = delegateFactory.invoke(buildContext, plugins)

    companion object {
      fun create(delegateFactory: JoinedRoomFlowNode.MetroFactory): Provider<JoinedRoomFlowNode_AssistedFactory> = InstanceFactory(Impl(delegateFactory))
    }
  }
}
