package io.element.android.features.preferences.impl.user.addemail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

sealed interface AddEmailEvent {
    data object Back : AddEmailEvent
    data class UpdateEmail(val value: String) : AddEmailEvent
    data class UpdateCode(val value: String) : AddEmailEvent
    data object SendEmail : AddEmailEvent
    data object SubmitCode : AddEmailEvent
}

interface AddEmailNavigator {
    /** [added] tells whether the e-mail was verified and added. */
    fun close(added: Boolean)
}

/** Adds an e-mail to the account: the address, then the code sent to it. */
class AddEmailNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: AddEmailPresenter.Factory,
) : Node(buildContext, plugins = plugins), AddEmailNavigator {
    private val presenter = presenterFactory.create(this)

    // The profile screen under it reads the e-mail again when it resumes.
    override fun close(added: Boolean) = navigateUp()

    @Composable
    override fun View(modifier: Modifier) {
        AddEmailView(presenter.present(), modifier)
    }
}
