/*
 * Keeps one per-session SetkaLiteState flow in step with user preferences, server availability, a
 * speed probe, app foreground and network changes, and the transfer queue. Collectors launched in
 * init on the session scope combine the enabled preference with availability into an effective
 * flag and mirror it to coordinatorState. When that flag is true, they start a sync through
 * syncEngine. The public suspend methods write preferences and update state directly, and the
 * preference collector then reruns on the written values. Foreground and reconnect transitions
 * trigger either a throttled forced resync or a new speed probe.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn

import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.sync.SyncService
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.setkalite.api.SetkaLiteCoordinator
import io.element.android.libraries.setkalite.api.SetkaLiteState
import io.element.android.libraries.setkalite.api.SetkaLiteSyncPhase
import io.element.android.libraries.setkalite.api.SetkaLiteSyncProgress
import io.element.android.libraries.setkalite.api.SetkaTransferQueue
import io.element.android.services.appnavstate.api.AppForegroundStateService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
class DefaultSetkaLiteCoordinator(
    private val matrixClient: MatrixClient,
    private val syncService: SyncService,
    private val appPreferencesStore: AppPreferencesStore,
    private val transferQueue: SetkaTransferQueue,
    private val speedProbe: SetkaLiteSpeedProbe,
    private val syncEngine: SetkaLiteSyncEngine,
    private val apiClient: SetkaLiteApiClient,
    private val coordinatorState: SetkaLiteCoordinatorStateAccessor,
    private val appForegroundStateService: AppForegroundStateService,
    @SessionCoroutineScope
    private val sessionCoroutineScope: CoroutineScope,
) : SetkaLiteCoordinator {
    private val isSetkaSession = SetkaMatrixConfig.isSetkaHomeserver(
        matrixClient.sessionId.value.substringAfter(':', ""),
    )

    /**
     * Starts as unavailable, so the combine collector's first run sees available=false until
     * refreshAvailability completes.
     */
    private val _state = MutableStateFlow(SetkaLiteState(isAvailable = false))
    override val state: StateFlow<SetkaLiteState> = _state.asStateFlow()

    init {
        // Availability is refreshed before probing, so the probe does not have to refresh it
        // again.
        sessionCoroutineScope.launch {
            refreshAvailability()
            runSpeedProbeIfNeeded()
        }

        sessionCoroutineScope.launch {
            // collectLatest cancels an unfinished run whenever any input changes. Only isAvailable
            // is mapped and de-duplicated, so syncProgress or transferQueue updates to _state do
            // not rerun this block.
            combine(
                appPreferencesStore.getSetkaLiteEnabledFlow(),
                appPreferencesStore.getSetkaLiteSuggestionDismissedFlow(),
                _state.map { it.isAvailable }.distinctUntilChanged(),
            ) { enabled, dismissed, available -> Triple(enabled, dismissed, available) }
                .collectLatest { (enabled, dismissed, available) ->
                    val effectiveEnabled = enabled && available
                    coordinatorState.setEnabled(effectiveEnabled)
                    // This collector reruns on preference and availability changes.
                    // runSpeedProbeIfNeeded therefore also recomputes the suggestion when a new
                    // probe result arrives.
                    val speedProbe = _state.value.speedProbe
                    val showSuggestion = available && !effectiveEnabled && !dismissed &&
                        speedProbe?.suggestedLiteMode == true
                    _state.update {
                        it.copy(
                            isEnabled = effectiveEnabled,
                            showLiteSuggestion = showSuggestion,
                        )
                    }
                    // Progress is cleared only when the user preference itself is off. For
                    // example, enabled=true with available=false gives effectiveEnabled=false,
                    // neither branch runs, and the last progress stays.
                    if (effectiveEnabled) {
                        startSyncIfNeeded()
                    } else if (!enabled) {
                        _state.update { state ->
                            state.copy(syncProgress = SetkaLiteSyncProgress())
                        }
                    }
                }
        }

        sessionCoroutineScope.launch {
            transferQueue.items.collectLatest { items ->
                _state.update { it.copy(transferQueue = items) }
            }
        }

        observeAutoRefreshTriggers()
    }

    private fun observeAutoRefreshTriggers() {
        appForegroundStateService.startObservingForeground()

        sessionCoroutineScope.launch {
            // The flag is seeded with the current value so the first emission is not mistaken for
            // a transition; only a false-to-true change calls onAppForegrounded.
            var wasInForeground = appForegroundStateService.isInForeground.value
            appForegroundStateService.isInForeground.collectLatest { inForeground ->
                val becameForeground = inForeground && !wasInForeground
                wasInForeground = inForeground
                if (becameForeground) {
                    onAppForegrounded()
                }
            }
        }

        sessionCoroutineScope.launch {
            // Same seeding as the foreground watcher, so only an offline-to-online change calls
            // onNetworkOnline.
            var wasOnline = syncService.isOnline.value
            syncService.isOnline.collectLatest { isOnline ->
                val becameOnline = isOnline && !wasOnline
                wasOnline = isOnline
                if (becameOnline) {
                    onNetworkOnline()
                }
            }
        }
    }

    private suspend fun onAppForegrounded() {
        if (!isSetkaSession) {
            return
        }
        // Rechecking here lets a server that became reachable while the app was in the background
        // be picked up on return.
        if (!_state.value.isAvailable) {
            refreshAvailability()
        }
        if (_state.value.isEnabled) {
            maybeAutoRefreshSync()
        } else if (_state.value.isAvailable) {
            runSpeedProbeIfNeeded()
        }
    }

    private suspend fun onNetworkOnline() {
        if (!isSetkaSession || !_state.value.isAvailable) {
            return
        }
        if (_state.value.isEnabled) {
            maybeAutoRefreshSync()
        } else {
            runSpeedProbeIfNeeded()
        }
    }

    /**
     * Starting at zero lets the first auto refresh pass the interval check, since now minus zero
     * is far above ten minutes.
     */
    private var lastAutoRefreshAtMs: Long = 0L

    private fun maybeAutoRefreshSync() {
        val now = System.currentTimeMillis()
        // With a refresh at minute 0, a foreground at minute 5 is skipped, and one at minute 12
        // goes through.
        if (now - lastAutoRefreshAtMs < AUTO_REFRESH_MIN_INTERVAL_MS) {
            return
        }
        val progress = _state.value.syncProgress
        if (progress.isActive) {
            return
        }
        // The timestamp is set only when a sync is actually started, so skipped checks do not push
        // the window forward.
        lastAutoRefreshAtMs = now
        startSyncIfNeeded(force = true)
    }

    override suspend fun refreshAvailability() {
        if (!isSetkaSession) {
            _state.update {
                it.copy(
                    isAvailable = false,
                    isEnabled = false,
                    showLiteSuggestion = false,
                )
            }
            coordinatorState.setEnabled(false)
            return
        }

        // Any non-null config counts as available. A change here reaches isEnabled through the
        // init collector, which reruns on isAvailable.
        val config = apiClient.getConfig()
        val available = config != null
        _state.update { it.copy(isAvailable = available) }
    }

    override suspend fun runSpeedProbeIfNeeded() {
        if (!_state.value.isAvailable) {
            refreshAvailability()
        }
        if (!_state.value.isAvailable) {
            return
        }

        val probe = speedProbe.measure()
        // The dismissed preference is read once rather than observed.
        val dismissed = appPreferencesStore.getSetkaLiteSuggestionDismissedFlow().first()
        _state.update {
            // The suggestion is computed from the latest state inside update. It is shown only if
            // available, not enabled, not dismissed and the probe suggests lite mode; a null probe
            // gives no suggestion.
            val shouldSuggest = it.isAvailable &&
                !it.isEnabled &&
                !dismissed &&
                probe?.suggestedLiteMode == true
            it.copy(speedProbe = probe, showLiteSuggestion = shouldSuggest)
        }
    }

    override suspend fun setEnabled(enabled: Boolean) {
        appPreferencesStore.setSetkaLiteEnabled(enabled)
        if (enabled) {
            // Turning lite mode on marks the suggestion dismissed, so it does not reappear after a
            // later disable.
            appPreferencesStore.setSetkaLiteSuggestionDismissed(true)
        }
        val available = _state.value.isAvailable
        val effectiveEnabled = enabled && available
        coordinatorState.setEnabled(effectiveEnabled)
        // State is set immediately rather than waiting for the preference collector, which reruns
        // afterwards with the same values.
        _state.update { it.copy(isEnabled = effectiveEnabled, showLiteSuggestion = false) }
        if (effectiveEnabled) {
            startSyncIfNeeded()
        } else {
            // Unlike the collector, this clears progress whenever the effective flag is false,
            // including when the preference is on but the server is unavailable.
            _state.update { it.copy(syncProgress = SetkaLiteSyncProgress()) }
        }
    }

    override suspend fun refreshSync() {
        if (_state.value.isEnabled && _state.value.isAvailable) {
            startSyncIfNeeded(force = true)
        }
    }

    override suspend fun dismissLiteSuggestion() {
        appPreferencesStore.setSetkaLiteSuggestionDismissed(true)
        _state.update { it.copy(showLiteSuggestion = false) }
    }

    private fun startSyncIfNeeded(force: Boolean = false) {
        val progress = _state.value.syncProgress
        // Without force, a sync that is active or already DONE is not restarted. With force,
        // progress is reset to a fresh SetkaLiteSyncProgress before the run.
        if (!force && (progress.phase == SetkaLiteSyncPhase.DONE || progress.isActive)) {
            return
        }
        sessionCoroutineScope.launch {
            if (force) {
                _state.update { it.copy(syncProgress = SetkaLiteSyncProgress()) }
            }
            // Matrix sync is started before the engine run, and each engine callback replaces
            // syncProgress wholesale.
            syncService.startSync()
            syncEngine.runSync { progress ->
                _state.update { it.copy(syncProgress = progress) }
            }
        }
    }

    companion object {
        /**
         * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
         */
        private const val AUTO_REFRESH_MIN_INTERVAL_MS = 10 * 60 * 1000L
    }
}
