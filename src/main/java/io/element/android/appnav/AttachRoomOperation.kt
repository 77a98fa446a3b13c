/*
 * Implements an Appyx back stack operation that brings a room to the top of the logged-in
 * navigation stack. With clearBackstack set, it rebuilds the stack as stashed Home entries plus a
 * fresh room entry; otherwise it reuses an existing entry for the same room, or pushes a new one
 * if none exists. The operation is Parcelable so it can be saved with the back stack state;
 * writeToParcel and CREATOR must write and read the same two fields in the same order.
 */
package io.element.android.appnav

import android.os.Parcel
import android.os.Parcelable
import com.bumble.appyx.core.navigation.NavElement
import com.bumble.appyx.core.navigation.NavKey
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.BackStackOperation
import com.bumble.appyx.navmodel.backstack.operation.Push
import io.element.android.appnav.LoggedInFlowNode.NavTarget
import kotlinx.parcelize.parcelableCreator

internal class AttachRoomOperation(
    val roomTarget: LoggedInFlowNode.NavTarget.Room,
    val clearBackstack: Boolean,
) : BackStackOperation<NavTarget> {

    /**
     * Always applicable, so the operation is never skipped, even on an empty stack.
     */
    override fun isApplicable(elements: List<NavElement<NavTarget, BackStack.State>>): Boolean {
        return true
    }

    override fun invoke(elements: List<NavElement<NavTarget, BackStack.State>>): List<NavElement<NavTarget, BackStack.State>> {
        return if (clearBackstack) {
            // Only the Home element is kept, stashed; all other elements are dropped
            val updated = elements.mapNotNull { element ->
                val newState = when (element.key.navTarget) {
                    NavTarget.Home -> BackStack.State.STASHED
                    else -> null
                }
                newState?.let {
                    element.transitionTo(newTargetState = it, operation = this)
                }
            }
            // And the new element should be added top of the stack, with CREATED state
            updated + NavElement(
                key = NavKey<NavTarget>(roomTarget),
                fromState = BackStack.State.CREATED,
                targetState = BackStack.State.ACTIVE,
                operation = this,
            )
        } else {
            // Matches on roomIdOrAlias only; if the room appears twice, the lower entry is reused
            // with its stored target, so other fields of roomTarget are not applied.
            val backstackElement = elements.firstOrNull { (it.key.navTarget as? NavTarget.Room)?.roomIdOrAlias == roomTarget.roomIdOrAlias }
            if (backstackElement != null) {
                // Stash all other elements
                val updated = elements.mapNotNull { element ->
                    val newState = if (element == backstackElement) {
                        null
                    } else {
                        BackStack.State.STASHED
                    }
                    newState?.let {
                        element.transitionTo(newTargetState = it, operation = this)
                    }
                }
                // Add the new top of the stack, with ACTIVE state
                updated + backstackElement.transitionTo(newTargetState = BackStack.State.ACTIVE, operation = this)
            } else {
                // Push a new Room target to the backstack
                Push<NavTarget>(roomTarget).invoke(elements)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        roomTarget.writeToParcel(dest, flags)
        dest.writeInt(if (clearBackstack) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttachRoomOperation> {
            override fun createFromParcel(parcel: Parcel): AttachRoomOperation {
                return AttachRoomOperation(
                    roomTarget = parcelableCreator<NavTarget.Room>().createFromParcel(parcel),
                    clearBackstack = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<AttachRoomOperation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
