package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Session-scoped holder for whether Setka Lite is currently enabled.
 *
 * Default value is `false`.
 */
@SingleIn(SessionScope::class)
public class SetkaLiteCoordinatorStateAccessor @Inject constructor() {

    private val _isEnabled = MutableStateFlow(false)

    /**
     * Read-only view for observers. The value changes only through setEnabled, and each new
     * collector receives the current value at once.
     */
    public val isEnabled: StateFlow<Boolean> = _isEnabled.asStateFlow()

    /** Updates the enabled state. */
    public fun setEnabled(enabled: Boolean) {
        _isEnabled.value = enabled
    }
}
