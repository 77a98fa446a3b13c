/*
 * Builds LoggedInFlowNode instances from a build context and plugin list by handing both to
 * LoggedInFlowNode.MetroFactory. The companion wraps a single Impl in an InstanceFactory so the
 * dependency graph receives it as a Provider.
 */
package io.element.android.appnav

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

/** Realize an @AssistedFactory for [LoggedInFlowNode]. */
@AssistedFactory
@Origin(value = LoggedInFlowNode::class)
fun interface LoggedInFlowNode_AssistedFactory : AssistedNodeFactory<LoggedInFlowNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoggedInFlowNode

  /** @see [LoggedInFlowNode_AssistedFactory] */
  class Impl private constructor(
    private val delegateFactory: LoggedInFlowNode.MetroFactory
  ) : LoggedInFlowNode_AssistedFactory {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoggedInFlowNode {
      // The delegate is invoked as a function, and its arguments are positional, so buildContext
      // must come before plugins.
      return delegateFactory(
          buildContext,
          plugins,
      )
    }

    companion object {
      /** Creates a new [LoggedInFlowNode_AssistedFactory] instance. */
      fun create(
        delegateFactory: LoggedInFlowNode.MetroFactory
      ): Provider<LoggedInFlowNode_AssistedFactory> {
        // InstanceFactory holds this one Impl, so every request through the returned Provider
        // yields the same factory object.
        return InstanceFactory(
            LoggedInFlowNode_AssistedFactory.Impl(
                delegateFactory = delegateFactory
            )
        )
      }
    }
  }
}
