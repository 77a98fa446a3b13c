/*
 * Renders the children of one parent node for a back stack of RoomDetailsFlowNode.NavTarget,
 * through the children call of the transition scope it is given. It first folds whether the scope
 * changed into the change flags. It then either skips the group or makes the call, wrapped in a
 * replace group and optional trace events. The child content is a shared lambda taken from a
 * singleton.
 */
package io.element.android.features.roomdetails.impl;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.bumble.appyx.core.composable.ChildrenTransitionScope;
import com.bumble.appyx.core.composable.ComposableSingletons$ChildrenKt;
import com.bumble.appyx.core.node.ParentNode;
import com.bumble.appyx.navmodel.backstack.BackStack;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Reflection;

final class BackstackChildrenScopeLambda
        implements Function3<ChildrenTransitionScope<RoomDetailsFlowNode.NavTarget, BackStack.State>, Composer, Integer, Unit> {
    /**
     * The parent whose children are rendered. It is set once in the constructor.
     */
    private final ParentNode<RoomDetailsFlowNode.NavTarget> node;

    BackstackChildrenScopeLambda(ParentNode<RoomDetailsFlowNode.NavTarget> node) {
        this.node = node;
    }

    @Override
    public Unit invoke(ChildrenTransitionScope<RoomDetailsFlowNode.NavTarget, BackStack.State> scope,
            Composer composer, Integer changed) {
        int dirty = changed;
        // Mark whether the scope changed since the last composition
        if ((changed & 6) == 0) {
            // The scope is compared only when the caller left bits 1 and 2 (mask 6) clear. The
            // result is 4 if it changed and 2 if it is the same.
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        // Mask 0x13 keeps bits 0, 1 and 4, and the group is skipped only when they read 18. For
        // example, changed 0x10 with an unchanged scope gives dirty 0x12.
        if ((dirty & 0x13) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1594736983, dirty, -1,
                        "com.bumble.appyx.core.composable.Children.<anonymous> (Children.kt:46)");
            }
            Function4 childContent = ComposableSingletons$ChildrenKt.INSTANCE.getLambda_1$core_release();
            // Shifts the scope bits up six places and adds 0x30. Dirty 4 gives 0x130, which the
            // argument below turns into 0x980.
            int childrenChanged = dirty << 6 & 0x380 | 0x30;
            // The replace group must close before tracing ends, so both groups stay paired.
            composer.startReplaceGroup(-1153222743);
            scope.children(node, Reflection.getOrCreateKotlinClass(RoomDetailsFlowNode.NavTarget.class),
                    childContent, composer,
                    childrenChanged & 0xe | childrenChanged << 3 & 0x380 | childrenChanged << 3 & 0x1c00);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
