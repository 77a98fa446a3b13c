/*
 * Renders a modal bottom sheet listing each entry of a SetkaLiteState transfer queue with its
 * label, kind, state and progress, plus optional buttons to refresh sync and to clear completed
 * entries. The main composable reads the queue and two flags from the state and hands each entry
 * to a private row composable. That row turns enum values into text through two read-only string
 * helpers. Beyond the sheet's own expansion state, nothing is stored here; clicks go straight to
 * the caller's callbacks, so the sheet only changes when the caller supplies an updated
 * SetkaLiteState.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.setkalite.api.SetkaLiteState
import io.element.android.libraries.setkalite.api.TransferKind
import io.element.android.libraries.setkalite.api.TransferQueueItem
import io.element.android.libraries.setkalite.api.TransferState

/**
 * Bottom sheet listing the Setka transfer queue (sync, uploads and downloads),
 * with actions to refresh the sync and to clear completed transfers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetkaTransferQueueBottomSheet(
    setkaLiteState: SetkaLiteState,
    onDismiss: () -> Unit,
    onClearCompleted: () -> Unit,
    onRefreshSync: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping
    // half-expanded first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val items = setkaLiteState.transferQueue
    // Only DONE entries count here, so a queue holding nothing but FAILED or QUEUED entries shows
    // no clear button.
    val hasCompleted = items.any { it.state == TransferState.DONE }
    // Refresh is offered only when the feature is enabled and no sync is currently active, so the
    // button cannot start a sync while one is running.
    val canRefreshSync = setkaLiteState.isEnabled && !setkaLiteState.syncProgress.isActive

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.screen_home_setka_lite_transfer_queue),
                style = ElementTheme.typography.fontHeadingMdRegular,
            )
            // An empty queue shows a secondary-colour message instead of rows; hasCompleted is
            // then false, so at most the refresh button can appear below it.
            if (items.isEmpty()) {
                Text(
                    text = stringResource(R.string.screen_home_setka_lite_transfer_queue_empty),
                    color = ElementTheme.colors.textSecondary,
                )
            } else {
                items.forEach { item ->
                    TransferQueueRow(item = item)
                }
            }
            // When both canRefreshSync and hasCompleted are false, this row is still composed but
            // stays empty.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                if (canRefreshSync) {
                    TextButton(onClick = onRefreshSync) {
                        Text(stringResource(R.string.screen_home_setka_lite_transfer_refresh_sync))
                    }
                }
                if (hasCompleted) {
                    TextButton(onClick = onClearCompleted) {
                        Text(stringResource(R.string.screen_home_setka_lite_transfer_clear_completed))
                    }
                }
            }
        }
    }
}

@Composable
private fun TransferQueueRow(item: TransferQueueItem) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all width left after the status text, keeping the status
            // pinned to the right end.
            Text(
                text = item.label,
                modifier = Modifier.weight(1f),
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            // For example, an UPLOAD item in QUEUED state shows the upload-kind string, a middle
            // dot, then the queued-state string.
            Text(
                text = transferKindLabel(item.kind) + " · " + transferStateLabel(item.state),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        // Failed transfers show no progress bar
        if (item.state != TransferState.FAILED) {
            // The percentage is scaled to the 0..1 fraction the indicator expects, so 45 becomes
            // 0.45; the lambda form reads it when the bar draws.
            LinearProgressIndicator(
                progress = { item.progressPercent / 100f },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * ReadOnlyComposable fits because this helper only reads a string resource and emits no UI.
 */
@Composable
@ReadOnlyComposable
private fun transferKindLabel(kind: TransferKind): String {
    // The when has no else branch, so adding a TransferKind value stops compilation until it is
    // mapped here.
    val res = when (kind) {
        TransferKind.SYNC -> R.string.screen_home_setka_lite_transfer_kind_sync
        TransferKind.UPLOAD -> R.string.screen_home_setka_lite_transfer_kind_upload
        TransferKind.DOWNLOAD -> R.string.screen_home_setka_lite_transfer_kind_download
    }
    return stringResource(res)
}

@Composable
@ReadOnlyComposable
private fun transferStateLabel(state: TransferState): String {
    val res = when (state) {
        TransferState.QUEUED -> R.string.screen_home_setka_lite_transfer_state_queued
        // PAUSED shares the active label, so a paused transfer reads as active and keeps its
        // progress bar.
        TransferState.ACTIVE, TransferState.PAUSED -> R.string.screen_home_setka_lite_transfer_state_active
        TransferState.DONE -> R.string.screen_home_setka_lite_transfer_state_done
        TransferState.FAILED -> R.string.screen_home_setka_lite_transfer_state_failed
    }
    return stringResource(res)
}
