/*
 * Declares two private size constants; the user limit is typed Long.
 */
package io.element.android.features.home.impl.search

private const val PAGE_SIZE = 30

private const val USER_SEARCH_LIMIT = 20L
