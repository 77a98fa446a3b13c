package io.element.android.features.messages.impl

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.ui.strings.CommonStrings

/** The room's messages, newest at the bottom, with the composer under them. */
@Composable
fun MessagesView(
    state: MessagesState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(title = { Text(state.roomName) }, navigationIcon = { BackButton(onClick = onBackClick) })
        },
        bottomBar = {
            Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                FilledTextField(
                    state = state.composer,
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(stringResource(CommonStrings.common_message)) },
                    lineLimits = TextFieldLineLimits.MultiLine(maxHeightInLines = 5),
                )
                IconButton(onClick = { state.eventSink(MessagesEvent.SendMessage) }) {
                    Icon(CompoundIcons.SendSolid(), contentDescription = stringResource(CommonStrings.action_send))
                }
            }
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.padding(padding), reverseLayout = true) {
            items(state.messages.asReversed(), key = { it.eventId.value }) { event ->
                ListItem(
                    headlineContent = { Text(event.body.orEmpty()) },
                    supportingContent = { Text(event.senderId, color = ElementTheme.colors.textSecondary) },
                )
            }
        }
    }
}
