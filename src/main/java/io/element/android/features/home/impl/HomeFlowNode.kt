package io.element.android.features.home.impl

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.MatrixClient

/**
 * The home of a signed-in session.
 */
class HomeFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    val matrixClient: MatrixClient,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(private val matrixClient: MatrixClient) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = HomeFlowNode(buildContext, plugins, matrixClient)
    }

    @Composable
    override fun View(modifier: Modifier) {
        val user by matrixClient.userProfile.collectAsState()
        var selected by rememberSaveable { mutableStateOf(HomeNavigationBarItem.Chats) }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(user.displayName ?: user.userId.value) }) },
            bottomBar = {
                NavigationBar {
                    HomeNavigationBarItem.entries.forEach { item ->
                        NavigationBarItem(
                            selected = item == selected,
                            onClick = { selected = item },
                            icon = { Icon(item.icon(item == selected), contentDescription = null) },
                            label = { Text(stringResource(item.labelRes)) },
                        )
                    }
                }
            },
        ) { padding -> Text(stringResource(selected.labelRes), modifier = Modifier.padding(padding)) }
    }
}
