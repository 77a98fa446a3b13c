/*
 * Declares the customization screen's events and a navigator whose one action is close. The node
 * builds its presenter from the current profile and navigates up when it is asked to close.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.MatrixClient

/**
 * SetBadgeEmoji and SetStatusEmoji carry an mxc URL, or null to clear the choice.
 */
sealed interface ProfileCustomizationEvent {
    data object Save : ProfileCustomizationEvent
    data object Exit : ProfileCustomizationEvent
    data object DiscardChanges : ProfileCustomizationEvent
    data object CloseDialog : ProfileCustomizationEvent
    data object PickProfileBackground : ProfileCustomizationEvent
    data object RemoveProfileBackground : ProfileCustomizationEvent
    data class UpdateProfileColorHex(val color: String) : ProfileCustomizationEvent
    data class SetBadgeEmoji(val mxcUrl: String?) : ProfileCustomizationEvent
    data class SetStatusEmoji(val mxcUrl: String?) : ProfileCustomizationEvent
}

interface ProfileCustomizationNavigator {
    fun close()
}

/** The look of the user's profile as others see it: colour, badge and status emoji, background. */
class ProfileCustomizationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    matrixClient: MatrixClient,
    presenterFactory: ProfileCustomizationPresenter.Factory,
) : Node(buildContext, plugins = plugins), ProfileCustomizationNavigator {
    /**
     * The profile is read once, when the node is constructed, and passed as a value rather than as
     * the flow.
     */
    private val presenter = presenterFactory.create(matrixClient.userProfile.value, this)

    override fun close() = navigateUp()

    @Composable
    override fun View(modifier: Modifier) {
        ProfileCustomizationView(presenter.present(), modifier)
    }
}
