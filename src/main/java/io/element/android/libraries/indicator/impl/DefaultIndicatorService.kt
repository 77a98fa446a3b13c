package io.element.android.libraries.indicator.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import io.element.android.libraries.indicator.api.IndicatorService
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.encryption.RecoveryState

/** The avatar of the top bar gets a red dot while this session has not got the recovery key. */
class DefaultIndicatorService(private val encryptionService: EncryptionService) : IndicatorService {
    @Composable
    override fun showRoomListTopBarIndicator(): State<Boolean> {
        val recoveryState by encryptionService.recoveryStateStateFlow.collectAsState()
        return remember { derivedStateOf { recoveryState == RecoveryState.INCOMPLETE } }
    }
}
