package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.UserId

/** The direct chat with [userId]: the existing one, or a new one when [createIfDmDoesNotExist]. */
suspend fun startDM(matrixClient: MatrixClient, userId: UserId, createIfDmDoesNotExist: Boolean): StartDMResult =
    matrixClient.startDM(userId, createIfDmDoesNotExist)
