/*
 * Three fixed users, each with its own id on the same server and a display name, visible only
 * inside this module.
 */
package io.element.android.features.home.impl.components

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser

internal val A_USER = MatrixUser(UserId("@alice:server.org"), "Alice")
internal val A_USER_2 = MatrixUser(UserId("@bob:server.org"), "Bob")
internal val A_USER_3 = MatrixUser(UserId("@carol:server.org"), "Carol")
