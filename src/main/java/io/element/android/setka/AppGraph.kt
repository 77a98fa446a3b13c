/*
 * Builds every app-wide service once, when the graph is created, and hands out node factories
 * keyed by node class. Properties initialize in declaration order, so each service is created
 * after the services it is given, and the factory map comes last because it captures them. Only
 * the network monitor is created lazily, on first use. MainActivity and MatrixMediaFetcher reach
 * this graph through the application object.
 */
package io.element.android.setka

import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecretFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecretFactory
import android.content.Context
import com.bumble.appyx.core.node.Node
import io.element.android.appconfig.ApplicationConfig
import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.LoggedInAppScopeFlowNode_AssistedFactory
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.NotLoggedInFlowNode_AssistedFactory
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.RootFlowNode_AssistedFactory
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode_AssistedFactory
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.deeplink.api.DeeplinkParser
import io.element.android.libraries.deeplink.impl.DefaultDeeplinkParser
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import io.element.android.libraries.matrix.api.media.SessionMatrixMediaLoaderRegistry
import io.element.android.libraries.matrix.impl.auth.HttpMatrixAuthenticationService
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.sessionstorage.impl.DefaultSessionObserver
import io.element.android.libraries.sessionstorage.impl.SharedPreferencesSessionStore
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import java.io.File
import kotlin.reflect.KClass

/**
 * The app graph (AppScope), written by hand: one instance of each app-wide service, and the
 * factories of the nodes contributed to AppScope.
 */
class AppGraph(val context: Context) : NodeFactoriesBindings {
    /**
     * SupervisorJob keeps one failed child coroutine, such as the session observer's collection,
     * from cancelling the others, and Default runs them off the main thread.
     */
    val appCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val sessionStore: SessionStore = SharedPreferencesSessionStore(context)
    /**
     * Starts collecting the store's sessions as soon as it is built, in the app scope.
     */
    val sessionObserver = DefaultSessionObserver(sessionStore, appCoroutineScope)
    /**
     * MatrixMediaFetcher looks up a session's media loader here by session id.
     */
    val mediaLoaderRegistry = SessionMatrixMediaLoaderRegistry()
    /**
     * Given the session store and two sessions folders, one in the app's files directory and one
     * in its cache directory.
     */
    val authenticationService: MatrixAuthenticationService =
        HttpMatrixAuthenticationService(sessionStore, File(context.filesDir, "sessions"), File(context.cacheDir, "sessions"))
    val appPreferencesStore: AppPreferencesStore = DefaultAppPreferencesStore(context)
    val networkMonitor: NetworkMonitor by lazy { DefaultNetworkMonitor(context) }
    val appForegroundStateService = DefaultAppForegroundStateService()
    val pinCodeStore = PinCodeStore(context)
    val pushClientSecretFactory: PushClientSecretFactory = DefaultPushClientSecretFactory()
    /**
     * versionName can be null in the package info, which is why there is a 1.0 fallback.
     */
    val buildMeta = BuildMeta(
        applicationName = ApplicationConfig.APPLICATION_NAME,
        versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0",
    )

    val deeplinkParser: DeeplinkParser = DefaultDeeplinkParser()

    /**
     * Each factory is built once here. RootFlowNode receives the graph itself, and
     * LoggedInAppScopeFlowNode receives a function that makes a new SessionGraph for each client
     * it is given.
     */
    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = mapOf(
        RootFlowNode::class to RootFlowNode_AssistedFactory.Impl.create(RootFlowNode.MetroFactory(this, sessionStore, authenticationService, deeplinkParser))(),
        NotLoggedInFlowNode::class to NotLoggedInFlowNode_AssistedFactory.Impl.create(NotLoggedInFlowNode.MetroFactory(authenticationService))(),
        ChooseAccountProviderNode::class to
            ChooseAccountProviderNode_AssistedFactory.Impl.create(ChooseAccountProviderNode.MetroFactory(authenticationService))(),
        LoggedInAppScopeFlowNode::class to
            LoggedInAppScopeFlowNode_AssistedFactory.Impl.create(LoggedInAppScopeFlowNode.MetroFactory { client -> SessionGraph(this, client) })(),
    )

    /**
     * Returns the same map on every call.
     */
    override fun nodeFactories() = nodeFactories
}
