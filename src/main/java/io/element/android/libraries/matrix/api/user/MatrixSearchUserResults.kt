/*
 * Pairs the users a directory search found with its limited flag.
 */
package io.element.android.libraries.matrix.api.user

data class MatrixSearchUserResults(
    val results: List<MatrixUser>,
    val limited: Boolean,
)
