/*
 * Contributes a binding to RoomScope that puts the MessagesFlowNode assisted factory into a map of
 * AssistedNodeFactory entries keyed by node class. Code holding that map can then look up how to
 * build a MessagesFlowNode. BindsMirror repeats the binding with callable metadata and stays
 * hidden from source code.
 */
package io.element.android.features.messages.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.RoomScope

@BindingContainer
@ContributesTo(RoomScope::class)
@Origin(MessagesFlowNode::class)
public interface MessagesFlowNode_Module {
    @Binds
    @IntoMap
    @NodeKey(MessagesFlowNode::class)
    public fun bindMessagesFlowNodeFactory(factory: MessagesFlowNode_AssistedFactory):
        AssistedNodeFactory<*>

    // Mirror of the binding above, carrying its source metadata.
    @Deprecated(
        message = "This synthesized declaration should not be used directly",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * The private constructor and the HIDDEN deprecation keep this class from being created or
     * referenced in source. It exists only to carry the annotations below.
     */
    public abstract class BindsMirror private constructor() {
        @Binds
        @IntoMap
        @CallableMetadata(
            callableName = "bindMessagesFlowNodeFactory",
            propertyName = "",
            startOffset = 608,
            endOffset = 706,
        )
        // Uses the same NodeKey as bindMessagesFlowNodeFactory, so both describe one map entry.
        @NodeKey(MessagesFlowNode::class)
        public abstract fun bindMessagesFlowNodeFactory2657288874_intomap(factory:
            MessagesFlowNode_AssistedFactory): AssistedNodeFactory<*>
    }
}
