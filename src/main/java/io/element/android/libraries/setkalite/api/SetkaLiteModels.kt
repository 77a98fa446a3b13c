/*
 * Counts the queue items whose isActive is true, so an empty list gives zero.
 */
package io.element.android.libraries.setkalite.api

fun List<TransferQueueItem>.activeCount(): Int = count { it.isActive }
