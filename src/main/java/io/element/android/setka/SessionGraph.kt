package io.element.android.setka

import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.Provider
import io.element.android.appnav.LoggedInFlowNode
import io.element.android.appnav.LoggedInFlowNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginRecoverySync
import io.element.android.appnav.setka.SetkaLoginVerificationFlowNode
import io.element.android.appnav.setka.SetkaLoginVerificationFlowNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginVerificationNode
import io.element.android.appnav.setka.SetkaLoginVerificationNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginVerificationPresenter
import io.element.android.features.ftue.impl.DefaultFtueService
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.HomeFlowNode_AssistedFactory
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.verifysession.impl.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.androidutils.clipboard.ClipboardHelper
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaAnalyticsService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaLoginVerificationService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPendingRecoveryKeyStore
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaServerRecoveryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.reflect.KClass

/**
 * The graph of one signed-in session (SessionScope), written by hand: the session's client, one
 * instance of each session service (@SingleIn), a new one of each unscoped class per use, and
 * the factories of the nodes contributed to SessionScope.
 */
class SessionGraph(
    val appGraph: AppGraph,
    val matrixClient: MatrixClient,
) : NodeFactoriesBindings {
    val sessionCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val ftueService = DefaultFtueService()
    val setkaLoginVerificationService = DefaultSetkaLoginVerificationService(matrixClient)
    val setkaPendingRecoveryKeyStore = DefaultSetkaPendingRecoveryKeyStore()
    val setkaAnalyticsService = DefaultSetkaAnalyticsService(matrixClient, appGraph.buildMeta, sessionCoroutineScope)
    val setkaServerRecoveryService = DefaultSetkaServerRecoveryService(
        matrixClient,
        matrixClient.encryptionService,
        setkaLoginVerificationService,
        setkaPendingRecoveryKeyStore,
        sessionCoroutineScope,
    )

    val snackbarDispatcher = SnackbarDispatcher()
    val secureBackupEntryPoint = DefaultSecureBackupEntryPoint(matrixClient.encryptionService, setkaServerRecoveryService) {
        SecureBackupRootPresenter(
            matrixClient.encryptionService,
            setkaServerRecoveryService,
            setkaLoginVerificationService,
            ClipboardHelper(appGraph.context),
            snackbarDispatcher,
        )
    }

    fun setkaLoginRecoverySync() = SetkaLoginRecoverySync(
        setkaLoginVerificationService,
        setkaServerRecoveryService,
        setkaPendingRecoveryKeyStore,
        setkaAnalyticsService,
    )

    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = appGraph.nodeFactories() + mapOf(
        LoggedInFlowNode::class to LoggedInFlowNode_AssistedFactory.Impl.create(
            LoggedInFlowNode.MetroFactory(appGraph.networkMonitor, setkaLoginRecoverySync(), ftueService),
        )(),
        SetkaLoginVerificationFlowNode::class to SetkaLoginVerificationFlowNode_AssistedFactory.Impl.create(
            SetkaLoginVerificationFlowNode.MetroFactory(
                setkaLoginRecoverySync(),
                DefaultOutgoingVerificationEntryPoint(matrixClient.sessionVerificationService),
                secureBackupEntryPoint,
                sessionCoroutineScope,
            ),
        )(),
        SetkaLoginVerificationNode::class to SetkaLoginVerificationNode_AssistedFactory(
            SetkaLoginVerificationNode.MetroFactory(Provider { SetkaLoginVerificationPresenter(setkaLoginVerificationService, setkaLoginRecoverySync()) })::invoke,
        ),
        HomeFlowNode::class to HomeFlowNode_AssistedFactory.Impl.create(HomeFlowNode.MetroFactory(matrixClient))(),
    )

    override fun nodeFactories() = nodeFactories
}
