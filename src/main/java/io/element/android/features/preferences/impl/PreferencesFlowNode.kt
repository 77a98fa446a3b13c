/*
 * Hosts the settings flow as a backstack of screens: the root menu pushes one target per entry,
 * and resolve turns each target into a node, either a composable built here, a node created by
 * type, or a node from another feature's entry point. Child screens leave through pop or
 * navigateUp, and profile editing gets a callback that pushes further targets. The flow starts at
 * the root or, when the OpenProfile plugin is passed, at profile editing, and its backstack is
 * kept in the saved state map.
 */
package io.element.android.features.preferences.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.linknewdevice.api.LinkNewDeviceEntryPoint
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import io.element.android.features.lockscreen.impl.setup.LockScreenSettingsPresenter
import io.element.android.features.lockscreen.impl.setup.LockScreenSettingsView
import io.element.android.features.preferences.impl.advanced.AdvancedSettingsNode
import io.element.android.features.preferences.impl.callsettings.CallSettingsNode
import io.element.android.features.preferences.impl.customization.CustomizationNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.storage.StorageSettingsNode
import io.element.android.features.preferences.impl.threepid.ThreePidSettingsNode
import io.element.android.features.preferences.impl.user.addemail.AddEmailNode
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode
import io.element.android.features.preferences.impl.user.editprofile.ProfileCustomizationNode
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter
import io.element.android.features.preferences.impl.root.PreferencesRootView
import io.element.android.features.preferences.impl.setkaplus.SetkaPlusSettingsNode
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** Settings: the root menu and the screens it opens. */
class PreferencesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val rootPresenter: PreferencesRootPresenter,
    private val pinCodeStore: PinCodeStore,
    private val secureBackupEntryPoint: SecureBackupEntryPoint,
    private val linkNewDeviceEntryPoint: LinkNewDeviceEntryPoint,
) : BaseFlowNode<PreferencesFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = if (OpenProfile in plugins) NavTarget.EditProfile else NavTarget.Root,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Builds the node with its dependencies; the root presenter comes from a provider that is
     * called each time a node is built.
     */
    class MetroFactory(
        private val rootPresenter: () -> PreferencesRootPresenter,
        private val pinCodeStore: PinCodeStore,
        private val secureBackupEntryPoint: SecureBackupEntryPoint,
        private val linkNewDeviceEntryPoint: LinkNewDeviceEntryPoint,
    ) {
        /**
         * Calling the factory with a build context and plugins gives a new flow node.
         */
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            PreferencesFlowNode(buildContext, plugins, rootPresenter(), pinCodeStore, secureBackupEntryPoint, linkNewDeviceEntryPoint)
    }

    /**
     * The flow's parent must pass exactly one plugin of this type, since the callback is looked up
     * with single().
     */
    interface Callback : Plugin {
        /** Opens the sign-in for another account; the current one stays stored. */
        fun onAddAccount()
    }

    /** Opens settings on the user's own profile. */
    data object OpenProfile : Plugin

    /**
     * Looked up on each use; single() throws when there is no Callback plugin or more than one, so
     * the add-account entry fails in that case.
     */
    private val callback get() = plugins<Callback>().single()

    /**
     * Targets are Parcelable so the backstack can be saved and restored; each one needs a branch
     * in resolve, which the when expression requires.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize data object Root : NavTarget
        @Parcelize data object SetkaPlus : NavTarget
        @Parcelize data object ScreenLock : NavTarget
        @Parcelize data object Encryption : NavTarget
        @Parcelize data object LinkNewDevice : NavTarget
        @Parcelize data object DeveloperOptions : NavTarget
        @Parcelize data object Storage : NavTarget
        @Parcelize data object AdvancedSettings : NavTarget
        @Parcelize data object Customization : NavTarget
        @Parcelize data object CallSettings : NavTarget
        @Parcelize data object EditProfile : NavTarget
        @Parcelize data object ProfileCustomization : NavTarget
        @Parcelize data object AddEmail : NavTarget
        @Parcelize data object ChangePhone : NavTarget
        @Parcelize data object ContactsPrivacy : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The root view only pushes targets; back leaves the whole flow through navigateUp, and
        // adding an account goes to the parent's callback.
        NavTarget.Root -> node(buildContext) { modifier ->
            PreferencesRootView(
                state = rootPresenter.present(),
                onBackClick = ::navigateUp,
                onAddAccountClick = { callback.onAddAccount() },
                onSetkaPlusClick = { backstack.push(NavTarget.SetkaPlus) },
                onScreenLockClick = { backstack.push(NavTarget.ScreenLock) },
                onEncryptionClick = { backstack.push(NavTarget.Encryption) },
                onLinkNewDeviceClick = { backstack.push(NavTarget.LinkNewDevice) },
                onDeveloperOptionsClick = { backstack.push(NavTarget.DeveloperOptions) },
                onStorageClick = { backstack.push(NavTarget.Storage) },
                onAdvancedSettingsClick = { backstack.push(NavTarget.AdvancedSettings) },
                onCustomizationClick = { backstack.push(NavTarget.Customization) },
                onCallSettingsClick = { backstack.push(NavTarget.CallSettings) },
                onProfileClick = { backstack.push(NavTarget.EditProfile) },
                onContactsPrivacyClick = { backstack.push(NavTarget.ContactsPrivacy) },
                modifier = modifier,
            )
        }
        // These targets are created by type alone, with no plugins passed.
        NavTarget.SetkaPlus -> createNode<SetkaPlusSettingsNode>(buildContext)
        NavTarget.DeveloperOptions -> createNode<DeveloperSettingsNode>(buildContext)
        NavTarget.Storage -> createNode<StorageSettingsNode>(buildContext)
        NavTarget.AdvancedSettings -> createNode<AdvancedSettingsNode>(buildContext)
        NavTarget.Customization -> createNode<CustomizationNode>(buildContext)
        NavTarget.CallSettings -> createNode<CallSettingsNode>(buildContext)
        // Profile editing gets a callback that pushes the email, phone and customization screens
        // on top of itself, so going back returns to it.
        NavTarget.EditProfile -> createNode<EditUserProfileNode>(buildContext, plugins = listOf(object : EditUserProfileNode.Callback {
            override fun onOpenChangeEmail() = backstack.push(NavTarget.AddEmail)
            override fun onOpenChangePhone() = backstack.push(NavTarget.ChangePhone)
            override fun onOpenProfileCustomization() = backstack.push(NavTarget.ProfileCustomization)
        }))
        NavTarget.ProfileCustomization -> createNode<ProfileCustomizationNode>(buildContext)
        NavTarget.AddEmail -> createNode<AddEmailNode>(buildContext)
        // Pops the phone screen whether or not the number changed.
        NavTarget.ChangePhone -> createNode<ChangePhoneNumberNode>(buildContext, plugins = listOf(object : ChangePhoneNumberNode.Callback {
            override fun onDone(changed: Boolean) = backstack.pop()
        }))
        NavTarget.ContactsPrivacy -> createNode<ThreePidSettingsNode>(buildContext)
        // The lock screen presenter is built here and kept across recompositions with remember;
        // its back action pops this screen.
        NavTarget.ScreenLock -> node(buildContext) { modifier ->
            val presenter = remember { LockScreenSettingsPresenter(pinCodeStore) }
            LockScreenSettingsView(presenter.present(), onBackClick = { backstack.pop() }, modifier = modifier)
        }
        // Encryption opens the backup feature at its root, and its finishing callback pops back to
        // the menu.
        NavTarget.Encryption -> secureBackupEntryPoint.createNode(
            parentNode = this,
            buildContext = buildContext,
            params = SecureBackupEntryPoint.Params(SecureBackupEntryPoint.InitialTarget.Root),
            callback = object : SecureBackupEntryPoint.Callback {
                override fun onDone() = backstack.pop()
            },
        )
        // Device linking likewise pops itself when done.
        NavTarget.LinkNewDevice -> linkNewDeviceEntryPoint.createNode(
            parentNode = this,
            buildContext = buildContext,
            callback = object : LinkNewDeviceEntryPoint.Callback {
                override fun onDone() = backstack.pop()
            },
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
