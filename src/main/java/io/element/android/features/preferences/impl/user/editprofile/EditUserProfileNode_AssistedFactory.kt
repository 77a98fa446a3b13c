/*
 * Adapts EditUserProfileNode.MetroFactory to the AssistedNodeFactory interface, so callers that
 * hold only a BuildContext and a plugin list can obtain an EditUserProfileNode. Each create call
 * forwards both arguments to the delegate unchanged.
 */
package io.element.android.features.preferences.impl.user.editprofile

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(EditUserProfileNode::class)
interface EditUserProfileNode_AssistedFactory : AssistedNodeFactory<EditUserProfileNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): EditUserProfileNode

  class Impl private constructor(
    private val delegateFactory: EditUserProfileNode.MetroFactory,
  ) : EditUserProfileNode_AssistedFactory {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): EditUserProfileNode =
        delegateFactory.invoke(buildContext, plugins)

    companion object {
      // The constructor is private, so this is the only way to get an Impl. InstanceFactory wraps
      // the one Impl built here as a Provider, and that same Impl is returned on each request.
      fun create(delegateFactory: EditUserProfileNode.MetroFactory): Provider<EditUserProfileNode_AssistedFactory> = InstanceFactory(Impl(delegateFactory))
    }
  }
}
