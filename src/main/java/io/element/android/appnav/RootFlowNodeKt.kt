/*
 * Runs the app's root navigation. It starts at a splash, then holds either the not-logged-in flow
 * or one session's logged-in flow, with an account picker pushed over it for shared content.
 * onBuilt reads the latest session, waits out the splash and then follows the session store.
 * switchToSession restores a client into matrixClients before setting a logged-in target, and
 * resolve reads that map when it builds the node, so this order of steps must hold. attachSession,
 * handleIntent and navigateTo route links and shares into the right session.
 */
package io.element.android.appnav

import android.content.Intent
import android.os.Parcelable
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import com.bumble.appyx.core.children.ChildEntry
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.transitionhandler.rememberBackstackFader
import io.element.android.appconfig.ApplicationConfig
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.DependencyInjectionGraphOwner
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.toRoomIdOrAlias
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturn
import io.element.android.libraries.deeplink.api.DeeplinkData
import io.element.android.libraries.deeplink.api.DeeplinkParser
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.api.permalink.parseMatrixPermalink
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Background image for the splash in light theme; SplashView picks the dark variant below when the
 * system is in dark theme.
 */
private const val LIGHT_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/light_bg.png"

private const val DARK_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/dark_bg.png"

/**
 * Minimum time the splash stays up, counted from before the store read. A 300 ms lookup leaves a
 * 1900 ms delay; a lookup over 2200 ms gives a non-positive delay, which returns at once.
 */
private const val MIN_SPLASH_DURATION_MS = 2200L

internal suspend fun SessionStore.getLatestSessionId(): UserId? = getLatestSession()?.userId?.let { UserId(it) }

/**
 * Status lines shown under the spinner. splashBootLogs advances them on a timer, not in step with
 * the work onBuilt does.
 */
private val SPLASH_BOOT_LOGS = listOf(
    "Loading the account list",
    "Opening the local store",
    "Preparing encryption",
    "Connecting to the homeserver",
)

/**
 * The root of the app: the splash, then the latest session or the not-logged-in flow.
 * Its graph is the app graph, found by every node below it (see bindings()).
 */
class RootFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    override val graph: NodeFactoriesBindings,
    private val sessionStore: SessionStore,
    private val authenticationService: MatrixAuthenticationService,
    private val deeplinkParser: DeeplinkParser,
) : BaseFlowNode<RootFlowNode.NavTarget>(
    // Not restored from saved state: a recreated activity starts again at the splash, which
    // restores the session's client that a logged-in target needs.
    backstack = BackStack(
        initialElement = NavTarget.SplashScreen,
        savedStateMap = null,
    ),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    // Holds the injected dependencies and builds a RootFlowNode from each build context and plugin
    // list; the assisted factory's Impl delegates to it.
    class MetroFactory(
        private val graph: NodeFactoriesBindings,
        private val sessionStore: SessionStore,
        private val authenticationService: MatrixAuthenticationService,
        private val deeplinkParser: DeeplinkParser,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            RootFlowNode(buildContext, plugins, graph, sessionStore, authenticationService, deeplinkParser)
    }

    // Clients restored by switchToSession, keyed by session. resolve reads them with getValue, so
    // a LoggedInFlow target must not be resolved before its entry is stored here.
    private val matrixClients = mutableMapOf<SessionId, MatrixClient>()

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object SplashScreen : NavTarget

        @Parcelize
        data object NotLoggedInFlow : NavTarget

        @Parcelize
        data class LoggedInFlow(val sessionId: SessionId) : NavTarget

        /** With several sessions, the one that a shared text or a permalink goes to is picked here. */
        @Parcelize
        data class AccountSelect(
            val currentSessionId: SessionId,
            val intent: Intent?,
            val permalinkData: PermalinkData?,
        ) : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch {
            // The clock starts before the store read, so the read counts toward the minimum splash
            // time instead of adding to it.
            val splashStart = SystemClock.elapsedRealtime()
            val latestSessionId = sessionStore.getLatestSessionId()
            delay(MIN_SPLASH_DURATION_MS - (SystemClock.elapsedRealtime() - splashStart))
            // A null latest session leads to the not-logged-in flow. Afterwards, drop(1) skips the
            // flow's first emission, and distinctUntilChanged makes only a change of the first
            // stored session's id trigger a switch.
            switchToSession(latestSessionId)
            // Then follow the store: a login, a logout or another account made the latest.
            sessionStore.sessionsFlow()
                .map { sessions -> sessions.firstOrNull()?.userId?.let(::SessionId) }
                .distinctUntilChanged()
                .drop(1)
                .collect { switchToSession(it) }
        }
    }

    /** Opens the sign-in over the current session, which stays stored; a new login becomes current. */
    fun addAccount() {
        // Pushed rather than set as root, so the current logged-in flow stays below it and back
        // returns to it.
        backstack.push(NavTarget.NotLoggedInFlow)
    }

    // Sets the backstack to sessionId's logged-in flow, or to the not-logged-in flow when
    // sessionId is null or can't be restored. Both paths use newRoot, so the splash or a picker
    // above is dropped.
    private suspend fun switchToSession(sessionId: SessionId?) {
        // If the top already shows this session, it returns before restoring, so a repeat call
        // creates no second client.
        if (sessionId != null && backstack.elements.value.lastOrNull()?.key?.navTarget == NavTarget.LoggedInFlow(sessionId)) return
        // getOrNull turns a failed restore into null, which is handled like having no session.
        val client = sessionId?.let { authenticationService.restoreSession(it).getOrNull() }
        if (sessionId == null || client == null) {
            backstack.newRoot(NavTarget.NotLoggedInFlow)
        } else if (backstack.elements.value.lastOrNull()?.key?.navTarget != NavTarget.LoggedInFlow(sessionId)) {
            // Stored before newRoot, because resolving the new target reads this map.
            matrixClients[sessionId] = client
            backstack.newRoot(NavTarget.LoggedInFlow(sessionId))
        }
    }

    /**
     * Opens the session of [sessionId] (making it the latest) and returns its logged-in flow once
     * attached.
     */
    suspend fun attachSession(sessionId: SessionId): LoggedInFlowNode {
        sessionStore.setLatestSession(sessionId.value)
        switchToSession(sessionId)
        // Suspends until children holds an initialized LoggedInAppScopeFlowNode keyed by this
        // session's LoggedInFlow. children emits on each change, so this waits through the node's
        // creation after newRoot.
        val appScopeNode = children
            .map { entries ->
                entries.values.firstNotNullOfOrNull { entry ->
                    (entry as? ChildEntry.Initialized)?.node?.takeIf { entry.key.navTarget == NavTarget.LoggedInFlow(sessionId) }
                } as? LoggedInAppScopeFlowNode
            }
            .filterNotNull()
            .first()
        return appScopeNode.attachSession()
    }

    /**
     * A text shared to the app or a room permalink goes to a session: the only one, or the one the
     * user picks once the current session is shown.
     */
    fun handleIntent(intent: Intent) {
        // An app deeplink takes precedence: it is routed in a coroutine and no share or permalink
        // is read from the intent.
        deeplinkParser.getFromIntent(intent)?.let { deeplink ->
            lifecycleScope.launch { navigateTo(deeplink) }
            return
        }
        // Counts as a share only for ACTION_SEND with non-blank EXTRA_TEXT; the whole intent is
        // passed on.
        val share = intent.takeIf { it.action == Intent.ACTION_SEND && !it.getStringExtra(Intent.EXTRA_TEXT).isNullOrBlank() }
        val permalinkData = intent.takeIf { it.action == Intent.ACTION_VIEW }?.data?.let(::parseMatrixPermalink)
        if (share == null && permalinkData == null) return
        lifecycleScope.launch {
            // Waits until the top of the backstack is a logged-in flow, for example after the
            // splash, and takes its session as the current one.
            val current = backstack.elements.map { it.lastOrNull()?.key?.navTarget }.filterIsInstance<NavTarget.LoggedInFlow>().first().sessionId
            // With two or more stored sessions, the picker is pushed over the current flow. With
            // one, the content goes straight to the current session.
            if (sessionStore.sessionsFlow().first().size > 1) {
                backstack.push(NavTarget.AccountSelect(current, share, permalinkData))
            } else {
                // Here both a share and a permalink are attached when present, unlike
                // onAccountSelected.
                attachSession(current).apply {
                    share?.let { attachIncomingShare(it) }
                    permalinkData?.let { attachPermalinkData(this, it) }
                }
            }
        }
    }

    /** A link of the app's: a session's home, a room at an event or in a thread, a payment's return. */
    private suspend fun navigateTo(deeplink: DeeplinkData) {
        // The link's own session is used first, then the latest stored one; with neither, the link
        // is dropped.
        val sessionId = deeplink.sessionId ?: sessionStore.getLatestSessionId() ?: return
        val loggedInFlowNode = attachSession(sessionId)
        // Root needs only the opened session. Room opens the room with its backstack cleared, at
        // the optional event and thread. A payment return goes to the session's notifier together
        // with the session id.
        when (deeplink) {
            is DeeplinkData.SetkaSharedPack -> loggedInFlowNode.setkaSharedPackLinks.value = deeplink.token
            is DeeplinkData.Root -> Unit
            is DeeplinkData.Room -> loggedInFlowNode.attachRoom(deeplink.roomId.toRoomIdOrAlias(), clearBackstack = true, deeplink.eventId, deeplink.threadId)
            is DeeplinkData.SetkaPlusPaymentReturn -> loggedInFlowNode.setkaPlusPaymentReturnNotifier.notify(
                SetkaPlusPaymentReturn(sessionId, deeplink.paymentId, deeplink.outcome),
            )
        }
    }

    // AccountSelect's callbacks run in this node's lifecycleScope and pop this node's backstack.
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.SplashScreen -> node(buildContext) { modifier -> SplashView(modifier) }
        NavTarget.NotLoggedInFlow -> createNode<NotLoggedInFlowNode>(buildContext)
        is NavTarget.LoggedInFlow -> createNode<LoggedInAppScopeFlowNode>(
            buildContext,
            plugins = listOf(LoggedInAppScopeFlowNode.Inputs(matrixClients.getValue(navTarget.sessionId))),
        )
        is NavTarget.AccountSelect -> node(buildContext) { modifier ->
            AccountSelectView(
                sessions = sessionStore.sessionsFlow(),
                onAccountClick = { sessionId -> lifecycleScope.launch { onAccountSelected(sessionId, navTarget) } },
                onBackClick = { backstack.pop() },
                modifier = modifier,
            )
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        val transitionBounds = remember { mutableStateOf(IntSize.Zero) }
        val transitionParams = RootFlowNodeTransitionParams(transitionBounds)
        // derivedStateOf reruns the remembered lambda whenever transitionBounds changes, so the
        // fade's bounds follow resizes.
        val transitionParamsState = remember { derivedStateOf(transitionParams) }
        Box(modifier.fillMaxSize().onSizeChanged(RootFlowNodeTransitionBounds(transitionBounds))) {
            RootFlowNodeBackstackContent(
                block = RootFlowNodeBackstackView1(),
                transitionHandler = rememberBackstackFader(),
                navModel = backstack,
                transitionParams = transitionParamsState,
            )
        }
    }
}

/** The signed-in accounts, to pick one. */
@Composable
private fun AccountSelectView(
    sessions: Flow<List<SessionData>>,
    onAccountClick: (SessionId) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts as an empty list until the store flow emits.
    val accounts by sessions.collectAsState(initial = emptyList())
    // Each account is keyed and labelled by its user id; a pick wraps that id in a SessionId.
    PickOneView(
        title = stringResource(CommonStrings.common_select_account),
        entries = accounts,
        key = { it.userId },
        label = { it.userId },
        onPick = { onAccountClick(SessionId(it.userId)) },
        onBackClick = onBackClick,
        modifier = modifier,
    )
}

@Composable
private fun SplashView(modifier: Modifier = Modifier) {
    val bootLogIndex = remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the cycling starts once when the splash enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) { splashBootLogs(SPLASH_BOOT_LOGS, bootLogIndex) }
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Fills the screen and is cropped to fit; it is decorative, so it has no content
        // description.
        AsyncImage(
            model = if (isSystemInDarkTheme()) DARK_WALLPAPER_URL else LIGHT_WALLPAPER_URL,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(ApplicationConfig.APPLICATION_NAME, style = MaterialTheme.typography.headlineMedium)
            CircularProgressIndicator()
            // Reading the index state makes each tick recompose this text with the next line.
            Text(SPLASH_BOOT_LOGS[bootLogIndex.intValue], style = MaterialTheme.typography.bodySmall)
        }
    }
}
