package io.element.android.appnav

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

/** Hands a text shared to the app to this session: the user picks one of its rooms to send it to. */
fun LoggedInFlowNode.attachIncomingShare(intent: Intent) {
    val text = intent.getStringExtra(Intent.EXTRA_TEXT)?.takeIf { it.isNotBlank() } ?: return
    backstack.push(LoggedInFlowNode.NavTarget.IncomingShare(text))
}

/** Opens the room a permalink points at; an alias is looked up in the homeserver's directory. */
suspend fun attachPermalinkData(node: LoggedInFlowNode, permalinkData: PermalinkData) {
    when (permalinkData) {
        is PermalinkData.RoomLink -> node.attachRoom(permalinkData.roomIdOrAlias, clearBackstack = false)
    }
}

/** The session's rooms, to pick the one a shared text goes to. */
@Composable
internal fun IncomingShareView(
    rooms: Flow<List<RoomSummary>>,
    onRoomClick: (RoomId) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val summaries by rooms.collectAsState(initial = emptyList())
    PickOneView(
        title = stringResource(CommonStrings.action_share),
        entries = summaries.filterNot { it.info.isSpace },
        key = { it.roomId.value },
        label = { it.info.name ?: it.roomId.value },
        onPick = { onRoomClick(it.roomId) },
        onBackClick = onBackClick,
        modifier = modifier,
    )
}

/** A list under a titled bar with a back button, to pick one of [entries]. */
@Composable
internal fun <T : Any> PickOneView(
    title: String,
    entries: List<T>,
    key: (T) -> Any,
    label: (T) -> String,
    onPick: (T) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text(title) }, navigationIcon = { BackButton(onClick = onBackClick) }) },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding)) {
            items(entries, key = key) { entry ->
                ListItem(headlineContent = { Text(label(entry)) }, onClick = { onPick(entry) })
            }
        }
    }
}
