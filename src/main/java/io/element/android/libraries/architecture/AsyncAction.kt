package io.element.android.libraries.architecture

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/**
 * An action that the user starts and may have to confirm, then waits for.
 */
sealed interface AsyncAction<out T> {
    data object Uninitialized : AsyncAction<Nothing>

    /** Waiting for the user to confirm. */
    interface Confirming : AsyncAction<Nothing>

    data object ConfirmingNoParams : Confirming

    /** The user asked to leave while changes are unsaved. */
    data object ConfirmingCancellation : Confirming

    data object Loading : AsyncAction<Nothing>

    data class Failure(val error: Throwable) : AsyncAction<Nothing>

    data class Success<out T>(val data: T) : AsyncAction<T>

    fun dataOrNull(): T? = (this as? Success)?.data

    fun isLoading(): Boolean = this == Loading

    fun isSuccess(): Boolean = this is Success

    fun isFailure(): Boolean = this is Failure
}

/**
 * Runs the block with [state] set to Loading, then to Success or Failure; a cancellation is
 * passed on.
 */
suspend fun <T> (suspend () -> T).runCatchingUpdatingState(state: MutableState<AsyncAction<T>>): Result<T> {
    state.value = AsyncAction.Loading
    return try {
        val data = this()
        state.value = AsyncAction.Success(data)
        Result.success(data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        state.value = AsyncAction.Failure(e)
        Result.failure(e)
    }
}
