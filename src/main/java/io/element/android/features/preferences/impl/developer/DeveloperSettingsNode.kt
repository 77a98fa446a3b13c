/*
 * Shows a developer options page: a header row with the app name, version and build type, then one
 * row for each legal page in BuildConfig, which opens that page's URL through the platform URI
 * handler. The node gets its BuildMeta from MetroFactory, which holds it and builds a node for
 * each build context and plugin list. The page's back action calls navigateUp.
 */
package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.preferences.impl.BuildConfig
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/** What this build is, and the legal pages its configuration names. */
class DeveloperSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val buildMeta: BuildMeta,
) : Node(buildContext, plugins = plugins) {
    /**
     * Holds buildMeta, so a caller passes only the build context and plugins for each node it
     * creates.
     */
    class MetroFactory(private val buildMeta: BuildMeta) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = DeveloperSettingsNode(buildContext, plugins, buildMeta)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // The handler is read here, during composition, because the onClick lambdas below run
        // outside composition, where a CompositionLocal cannot be read.
        val uriHandler = LocalUriHandler.current
        PreferencePage(title = stringResource(CommonStrings.common_developer_options), onBackClick = ::navigateUp, modifier = modifier) {
            // The supporting line is BUILD_TYPE, with " (debug)" added only when BuildConfig.DEBUG
            // is true.
            ListItem(
                headlineContent = { Text("${buildMeta.applicationName} ${buildMeta.versionName}") },
                supportingContent = { Text(BuildConfig.BUILD_TYPE + if (BuildConfig.DEBUG) " (debug)" else "") },
            )
            // Each pair is a title and a URL. The acceptable-use entry has no string resource, so
            // the URL serves as its own title. When a title equals its URL, the supporting line is
            // null, so that URL shows once and not twice.
            listOf(
                stringResource(CommonStrings.common_copyright) to BuildConfig.URL_COPYRIGHT,
                BuildConfig.URL_ACCEPTABLE_USE to BuildConfig.URL_ACCEPTABLE_USE,
                stringResource(CommonStrings.common_privacy_policy) to BuildConfig.URL_PRIVACY,
            ).forEach { (title, url) ->
                ListItem(
                    headlineContent = { Text(title) },
                    supportingContent = if (title != url) { { Text(url) } } else null,
                    onClick = { uriHandler.openUri(url) },
                )
            }
        }
    }
}
