/*
 * Metro binding container contributed to AppScope that adds
 * LoggedInAppScopeFlowNode_AssistedFactory to a multibound map of AssistedNodeFactory, keyed by
 * the LoggedInAppScopeFlowNode class, so a lookup by node class finds this factory.
 */
package io.element.android.appnav

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey

@BindingContainer(includes = [])
@ContributesTo(AppScope::class)
@Origin(LoggedInAppScopeFlowNode::class)
public interface LoggedInAppScopeFlowNode_Module {
  @IntoMap
  @NodeKey(LoggedInAppScopeFlowNode::class)
  @Binds
  public fun bindLoggedInAppScopeFlowNodeFactory(factory: LoggedInAppScopeFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
