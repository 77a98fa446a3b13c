package io.element.android.libraries.matrix.api.spaces

import io.element.android.libraries.matrix.api.core.RoomId

interface SpaceService {
    /** Lists [childId] among the rooms of the space [spaceId] (m.space.child). */
    suspend fun addChildToSpace(spaceId: RoomId, childId: RoomId): Result<Unit>
}
