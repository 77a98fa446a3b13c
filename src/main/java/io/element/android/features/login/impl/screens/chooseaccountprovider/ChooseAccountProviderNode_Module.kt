/*
 * Registers the node's assisted factory in the app-scoped map of AssistedNodeFactory bindings,
 * keyed by the ChooseAccountProviderNode class, so code holding that map can find the factory by
 * node class. The container contributes to AppScope, so the binding lives in the app-wide graph.
 * BindsMirror restates the same binding, with the function name and source offsets.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata

import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey

import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(scope = AppScope::class)
@Origin(value = ChooseAccountProviderNode::class)
public interface ChooseAccountProviderNode_Module {
    /**
     * Binds reuses the injected factory as the star-projected type instead of creating a new one,
     * and IntoMap with NodeKey uses the node class as this entry's key.
     */
    @Binds
    @IntoMap
    @NodeKey(value = ChooseAccountProviderNode::class)
    public fun bindChooseAccountProviderNodeFactory(factory: ChooseAccountProviderNode_AssistedFactory): AssistedNodeFactory<*>

    /**
     * Synthesized mirror of the binding declared above.
     */
    @Deprecated(
        message = "This synthesized declaration should not be used directly",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * The abstract class with a private constructor cannot be created from outside, so it only
     * carries the annotations that describe the binding above.
     */
    public abstract class BindsMirror private constructor() {
        @Binds
        @IntoMap
        @CallableMetadata(callableName = "bindChooseAccountProviderNodeFactory", endOffset = 764, propertyName = "", startOffset = 648)
        @NodeKey(value = ChooseAccountProviderNode::class)
        public abstract fun bindChooseAccountProviderNodeFactory2531429698_intomap(
            factory: ChooseAccountProviderNode_AssistedFactory,
        ): AssistedNodeFactory<*>
    }
}
