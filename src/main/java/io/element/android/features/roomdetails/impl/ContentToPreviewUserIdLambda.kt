/*
 * Wraps a UserId callback: invoke unwraps the UserId to its string value and hands it to onUserId,
 * whose body is empty.
 */
package io.element.android.features.roomdetails.impl

import io.element.android.libraries.matrix.api.core.UserId

private class ContentToPreviewUserIdLambda : (UserId) -> Unit { override fun invoke(p1: io.element.android.libraries.matrix.api.core.UserId) { onUserId(p1.value) }; private fun onUserId(it: String) {} }
