/*
 * Adds SendLocationNode_AssistedFactory to the room-scoped map of AssistedNodeFactory entries,
 * keyed by SendLocationNode::class. Code that looks up a node factory by class can then reach it.
 * Because the method is a @Binds method, it has no body and builds nothing: the existing factory
 * is exposed under its wider AssistedNodeFactory<*> type.
 */
package io.element.android.features.location.impl.send

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata

import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.RoomScope

import kotlin.DeprecationLevel

/**
 * The empty replaces list means this container is added to the RoomScope graph without displacing
 * any other container.
 */
@BindingContainer
@ContributesTo(
    scope = RoomScope::class,
    replaces = [],
)
@Origin(SendLocationNode::class)
public interface SendLocationNode_Module {
    @Binds
    @IntoMap
    @NodeKey(SendLocationNode::class)
    public fun bindSendLocationNodeFactory(factory: SendLocationNode_AssistedFactory): AssistedNodeFactory<*>

    @Deprecated(
        message = "This synthesized declaration should not be used directly",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * The class is abstract and its constructor is private, so it is never instantiated.
     */
    public abstract class BindsMirror private constructor() {
        @Binds
        @IntoMap
        @NodeKey(SendLocationNode::class)
        @CallableMetadata(
            callableName = "bindSendLocationNodeFactory",
            propertyName = "",
            startOffset = 613,
            endOffset = 711,
        )
        // This repeats the @Binds, @IntoMap and @NodeKey annotations of
        // bindSendLocationNodeFactory, and its CallableMetadata names that same function.
        public abstract fun bindSendLocationNodeFactory1722466130_intomap(factory: SendLocationNode_AssistedFactory): AssistedNodeFactory<*>
    }
}
