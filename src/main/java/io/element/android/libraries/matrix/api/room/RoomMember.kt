/*
 * Models a room member and maps its numeric power level onto a role. Each Role has a threshold
 * level, and forPowerLevel tests them from highest to lowest, returning the first one the level
 * reaches. So 150 or more gives Owner, 100 to 149 gives Admin, 50 to 99 gives Moderator, and
 * anything lower, negatives included, gives User. role recomputes this on every read.
 */
package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.UserId

enum class RoomMembershipState { BAN, INVITE, JOIN, KNOCK, LEAVE }

data class RoomMember(
    val userId: UserId,
    val displayName: String?,
    val avatarUrl: String?,
    val membership: RoomMembershipState,
    val powerLevel: Long,
) {
    /** The role that a power level gives. */
    sealed interface Role {
        /**
         * The lowest level that still counts as this role.
         */
        val powerLevel: Long

        /** The creator of the room, above every level; [isCreator] for the original one. */
        data class Owner(val isCreator: Boolean) : Role {
            override val powerLevel: Long = 150
        }

        data object Admin : Role {
            override val powerLevel: Long = 100
        }

        data object Moderator : Role {
            override val powerLevel: Long = 50
        }

        data object User : Role {
            override val powerLevel: Long = 0
        }

        companion object {
            /**
             * Branch order matters: if the Moderator check came first, 100 would map to Moderator.
             */
            fun forPowerLevel(powerLevel: Long): Role = when {
                // The Owner built here always has isCreator false, since only a number is known.
                // For example, 200 gives Owner(false).
                powerLevel >= Owner(false).powerLevel -> Owner(false)
                powerLevel >= Admin.powerLevel -> Admin
                powerLevel >= Moderator.powerLevel -> Moderator
                else -> User
            }
        }
    }

    val role: Role get() = Role.forPowerLevel(powerLevel)
}
