/*
 * Stores the opposite theme and then applies it in a coroutine launched on the IO dispatcher, so
 * the call returns without waiting for that step.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.toggleThemeMode(
    presenter: HomePresenter,
    currentThemeModeDelegate: State<String>,
) {
    // Anything other than "Dark", ignoring case, counts as light, so "Light" or any other value
    // switches to Dark.
    val nextDark = !currentThemeModeDelegate.value.equals("Dark", ignoreCase = true)
    presenter.appPreferencesStore.setTheme(if (nextDark) "Dark" else "Light")
    launch(Dispatchers.IO) {
        applyThemeMode(presenter, nextDark)
    }
}
