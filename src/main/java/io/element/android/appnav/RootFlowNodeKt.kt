package io.element.android.appnav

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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.lifecycleScope
import coil3.compose.AsyncImage
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.transitionhandler.rememberBackstackFader
import io.element.android.appconfig.ApplicationConfig
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.DependencyInjectionGraphOwner
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

private const val LIGHT_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/light_bg.png"

private const val DARK_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/dark_bg.png"

private const val MIN_SPLASH_DURATION_MS = 2200L

/**
 * Null when no latest session exists; otherwise the stored user id is wrapped as UserId.
 */
internal suspend fun SessionStore.getLatestSessionId(): UserId? = getLatestSession()?.userId?.let { UserId(it) }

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
) : BaseFlowNode<RootFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.SplashScreen,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    class MetroFactory(
        private val graph: NodeFactoriesBindings,
        private val sessionStore: SessionStore,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            RootFlowNode(buildContext, plugins, graph, sessionStore)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object SplashScreen : NavTarget

        @Parcelize
        data object NotLoggedInFlow : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch {
            val splashStart = SystemClock.elapsedRealtime()
            sessionStore.getLatestSessionId()
            delay(MIN_SPLASH_DURATION_MS - (SystemClock.elapsedRealtime() - splashStart))
            backstack.newRoot(NavTarget.NotLoggedInFlow)
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.SplashScreen -> node(buildContext) { modifier -> SplashView(modifier) }
        NavTarget.NotLoggedInFlow -> createNode<NotLoggedInFlowNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        val transitionBounds = remember { mutableStateOf(IntSize.Zero) }
        val transitionParams = RootFlowNodeTransitionParams(transitionBounds)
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

@Composable
private fun SplashView(modifier: Modifier = Modifier) {
    val bootLogIndex = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { splashBootLogs(SPLASH_BOOT_LOGS, bootLogIndex) }
    Box(modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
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
            Text(SPLASH_BOOT_LOGS[bootLogIndex.intValue], style = MaterialTheme.typography.bodySmall)
        }
    }
}
