package io.element.android.libraries.di.annotations

import dev.zacsweers.metro.Qualifier

/** The application's context, as opposed to an activity's. */
@Qualifier
annotation class ApplicationContext

/** The coroutine scope that lives as long as the session. */
@Qualifier
annotation class SessionCoroutineScope
