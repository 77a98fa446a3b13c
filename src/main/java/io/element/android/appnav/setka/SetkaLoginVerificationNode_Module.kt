/*
 * Adds an entry to the session-scoped map of node factories, keyed by SetkaLoginVerificationNode's
 * class, so a lookup by that class finds this node's assisted factory. The value is widened to
 * AssistedNodeFactory<*> so factories for different node types fit in one map.
 */
package io.element.android.appnav.setka

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@Origin(value = SetkaLoginVerificationNode::class)
@BindingContainer
@ContributesTo(SessionScope::class)
interface SetkaLoginVerificationNode_Module {
  @Binds
  @IntoMap
  @NodeKey(SetkaLoginVerificationNode::class)
  fun bindSetkaLoginVerificationNodeFactory(factory: SetkaLoginVerificationNode_AssistedFactory): AssistedNodeFactory<*>
}
