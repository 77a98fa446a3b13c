/*
 * Declares the assisted factory through which the dependency graph creates ChangePhoneNumberNode,
 * supplying the build context and plugins at call time while injecting the presenter factory
 * itself.
 */
package io.element.android.features.preferences.impl.user.changephone

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin

import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(ChangePhoneNumberNode::class)
interface ChangePhoneNumberNode_AssistedFactory : AssistedNodeFactory<ChangePhoneNumberNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): ChangePhoneNumberNode
}
