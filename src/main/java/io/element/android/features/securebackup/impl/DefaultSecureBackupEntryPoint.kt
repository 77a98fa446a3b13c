/*
 * Picks which key backup screen to build from the requested starting target, and gives each one
 * the shared encryption and Setka services. The params and callback are passed on as plugins, so
 * the built node can later find the callback and report completion through it. Only the root
 * target builds a flow node. That node gets a presenter factory, so it can make a new recovery-key
 * presenter each time that step opens.
 */
package io.element.android.features.securebackup.impl

import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupPresenter
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoveryService

class DefaultSecureBackupEntryPoint(
    private val encryptionService: EncryptionService,
    private val setkaServerRecoveryService: SetkaServerRecoveryService,
    private val rootPresenter: () -> SecureBackupRootPresenter,
) : SecureBackupEntryPoint {
    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        params: SecureBackupEntryPoint.Params,
        callback: SecureBackupEntryPoint.Callback,
    ): Node = when (params.initialElement) {
        // rootPresenter is invoked here, so each root flow gets its own presenter from the
        // supplied factory.
        SecureBackupEntryPoint.InitialTarget.Root -> SecureBackupFlowNode(
            buildContext = buildContext,
            plugins = listOf(params, callback),
            rootPresenter = rootPresenter(),
            enterRecoveryKeyPresenter = { SecureBackupEnterRecoveryKeyPresenter(encryptionService, setkaServerRecoveryService) },
        )
        SecureBackupEntryPoint.InitialTarget.EnterRecoveryKey -> SecureBackupEnterRecoveryKeyNode(
            buildContext = buildContext,
            plugins = listOf(params, callback),
            presenter = SecureBackupEnterRecoveryKeyPresenter(encryptionService, setkaServerRecoveryService),
        )
        // Setup receives only the encryption service; the Setka server service is not passed to
        // it.
        SecureBackupEntryPoint.InitialTarget.SetUpRecovery -> SecureBackupSetupNode(
            buildContext = buildContext,
            plugins = listOf(params, callback),
            presenter = SecureBackupSetupPresenter(encryptionService),
        )
    }
}
