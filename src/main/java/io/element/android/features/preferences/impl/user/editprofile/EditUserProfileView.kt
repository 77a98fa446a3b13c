/*
 * Renders the edit-profile screen from an EditUserProfileState and sends user actions back through
 * the state's eventSink instead of changing data locally. EditUserProfileView builds a scaffold
 * with back and Done actions, a banner header, a contact-info card and account buttons. On top of
 * these it layers the avatar action sheet, the save, error and confirmation dialogs, and a camera
 * permission view. The only state held locally is whether the avatar sheet is open; the display
 * name and bio being typed go out as events and come back as new state. EditProfileHeaderSection
 * picks one base colour and derives its tint and text colours from it, and the info card is
 * assembled from the small row and divider helpers.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.luminance
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.SaveChangesDialog
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.modifiers.clearFocusOnTap
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.components.AvatarActionBottomSheet
import io.element.android.libraries.matrix.ui.components.AvatarPickerState
import io.element.android.libraries.matrix.ui.components.AvatarPickerView
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.permissions.api.PermissionsView
import io.element.android.libraries.ui.strings.CommonStrings
import kotlin.text.isBlank
import kotlin.text.startsWith

/**
 * Top-level screen composable. The Done button is enabled only while state.saveButtonEnabled is
 * true, and onEditProfileSuccess is called only when state.saveAction reaches success; every other
 * outcome goes through eventSink.
 */
@Composable
fun EditUserProfileView(
    state: EditUserProfileState,
    onEditProfileSuccess: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current
    // Held with remember, not rememberSaveable, so a configuration change closes the sheet. It is
    // opened only by the avatar tap in the header and closed only by the sheet's onDismiss.
    val isAvatarActionsSheetVisible = remember { mutableStateOf(false) }
    // Always enabled, so system back never pops the screen by itself: it sends Exit and lets the
    // state holder decide. When saveAction becomes ConfirmingCancellation, the save-changes dialog
    // further down appears.
    BackHandler(true) {
        // Focus is cleared before the event so an open name or bio field loses focus and its
        // keyboard goes away before any dialog shows.
        focusManager.clearFocus()
        state.eventSink(EditUserProfileEvent.Exit)
    }
    // clearFocusOnTap lets a tap on empty space drop focus from the text fields, with the same
    // effect as the focus clearing in the button handlers.
    Scaffold(
        modifier = modifier.clearFocusOnTap(focusManager),
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    BackButton(onClick = {
                        focusManager.clearFocus()
                        state.eventSink(EditUserProfileEvent.Exit)
                    })
                },
                actions = {
                    TextButton(
                        text = stringResource(R.string.screen_edit_profile_done),
                        onClick = {
                            focusManager.clearFocus()
                            state.eventSink(EditUserProfileEvent.Save)
                        },
                        enabled = state.saveButtonEnabled,
                    )
                }
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .consumeWindowInsets(padding)
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState()),
        ) {
            // The content column applies the scaffold padding and then consumes those insets, so
            // navigationBarsPadding and imePadding do not add them a second time. imePadding keeps
            // the bio field above the keyboard, and verticalScroll lets the content grow taller
            // than the screen. The avatar tap clears focus before showing the sheet so the
            // keyboard does not sit over it.
            EditProfileHeaderSection(
                state = state,
                onAvatarClick = {
                    focusManager.clearFocus()
                    isAvatarActionsSheetVisible.value = true
                },
            )

            Spacer(Modifier.height(12.dp))
            // Groups the email, phone and username rows into one rounded card with dividers
            // between the entries.
            PreferenceCategory(
                title = "Информация",
                showTopDivider = false,
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(20.dp),
                    color = ElementTheme.colors.bgSubtleSecondary,
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // When emailAddress is null, the row shows the empty-email string resource
                        // in its place.
                        EditProfileInfoRow(
                            label = stringResource(R.string.screen_edit_profile_email_label),
                            value = state.emailAddress ?: stringResource(R.string.screen_edit_profile_email_empty),
                        )
                        EditProfileInfoDivider()
                        // The label depends on hasVerifiedEmail, not on emailAddress being
                        // present. An address that is set but not verified still gets the
                        // add-email label, while the click always sends OpenChangeEmail.
                        OutlinedButton(
                            text = stringResource(
                                if (state.hasVerifiedEmail) R.string.screen_edit_profile_change_email
                                else R.string.screen_edit_profile_add_email
                            ),
                            onClick = { state.eventSink(EditUserProfileEvent.OpenChangeEmail) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                        EditProfileInfoDivider()
                        EditProfileInfoRow(
                            label = stringResource(R.string.screen_edit_profile_phone_label),
                            value = state.phoneNumber ?: stringResource(R.string.screen_edit_profile_phone_empty),
                        )
                        EditProfileInfoDivider()
                        // This button is always shown and always enabled, whatever the email
                        // status. The only link to email verification is the note below it.
                        OutlinedButton(
                            text = stringResource(R.string.screen_edit_profile_change_phone),
                            onClick = { state.eventSink(EditUserProfileEvent.OpenChangePhone) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                        )
                        // Appears only while there is no verified email and explains why phone
                        // changes depend on having one.
                        if (!state.hasVerifiedEmail) {
                            Text(
                                text = stringResource(R.string.screen_edit_profile_email_required_for_phone),
                                color = ElementTheme.colors.textSecondary,
                                style = ElementTheme.typography.fontBodySmRegular,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                            )
                        }
                        EditProfileInfoDivider()
                        // Shows the raw userId, the same value printed under the display name in
                        // the header.
                        EditProfileInfoRow(
                            label = stringResource(R.string.screen_edit_profile_username_label),
                            value = state.userId,
                        )
                    }
                }
            }

            // Account actions sit outside the info card. spacedBy puts 12dp between the two
            // buttons.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Button(
                    text = stringResource(R.string.screen_edit_profile_customization_button),
                    onClick = { state.eventSink(EditUserProfileEvent.OpenProfileCustomization) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // Destructive styling marks sign-out. The click only sends SignOut, so any
                // confirmation is up to the state holder.
                OutlinedButton(
                    text = stringResource(CommonStrings.action_signout),
                    onClick = { state.eventSink(EditUserProfileEvent.SignOut) },
                    modifier = Modifier.fillMaxWidth(),
                    destructive = true,
                )
            }

            Spacer(Modifier.height(16.dp))
        }

        // Each chosen avatar action is forwarded as HandleAvatarAction carrying that action. This
        // composable changes visibility only when the sheet's own onDismiss fires.
        AvatarActionBottomSheet(
            actions = state.avatarActions,
            isVisible = isAvatarActionsSheetVisible.value,
            onActionClick = { state.eventSink(EditUserProfileEvent.HandleAvatarAction(it)) },
            onDismiss = { isAvatarActionsSheetVisible.value = false }
        )

        // Reacts to state.saveAction. Success calls onEditProfileSuccess, and a failure shows the
        // error title and message, with dismissal sending CloseDialog. progressDialog is empty, so
        // nothing is drawn while a save is running.
        AsyncActionView(
            async = state.saveAction,
            onSuccess = { onEditProfileSuccess() },
            onErrorDismiss = { state.eventSink(EditUserProfileEvent.CloseDialog) },
            confirmationDialog = {
                if (it is AsyncAction.ConfirmingCancellation) {
                    // Shown only for the ConfirmingCancellation state. Choosing save sends Save
                    // again, choosing discard sends DiscardChanges, and dismissing sends
                    // CloseDialog.
                    SaveChangesDialog(
                        onSaveChanges = { state.eventSink(EditUserProfileEvent.Save) },
                        onDiscardChanges = { state.eventSink(EditUserProfileEvent.DiscardChanges) },
                        onDismiss = { state.eventSink(EditUserProfileEvent.CloseDialog) },
                    )
                }
            },
            progressDialog = { },
            errorTitle = { stringResource(R.string.screen_edit_profile_error_title) },
            errorMessage = { stringResource(R.string.screen_edit_profile_error) },
        )
    }

    // Placed outside the Scaffold and driven entirely by cameraPermissionState, so its permission
    // UI does not depend on the scaffold content.
    PermissionsView(state = state.cameraPermissionState)
}

/**
 * Draws a 320dp banner with an optional background image, a gradient veil, background controls for
 * Setka Plus, the avatar, an inline name editor and the user id, then a bio card beneath it. Every
 * colour in the banner comes from baseColor.
 */
@Composable
private fun EditProfileHeaderSection(
    state: EditUserProfileState,
    onAvatarClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val profileColor = parseSetkaColorOrNull(state.profileColorHex)
    // When parseSetkaColorOrNull yields null, the theme's bgSubtlePrimary becomes the base, so the
    // banner still has a colour.
    val baseColor = profileColor ?: ElementTheme.colors.bgSubtlePrimary
    // Fades from 44% to 16% alpha of the base colour, top to bottom, so the top of the banner is
    // tinted most where the icon buttons sit.
    val topGradient = Brush.verticalGradient(
        colors = listOf(
            baseColor.copy(alpha = 0.44f),
            baseColor.copy(alpha = 0.24f),
            baseColor.copy(alpha = 0.16f),
        ),
    )
    // Light header backgrounds get dark text, dark ones get light text.
    val contentColor = if (baseColor.luminance() > 0.52f) {
        // The check uses baseColor, not the image. A pure white base has luminance 1.0 and takes
        // this 90% black; a pure black base has luminance 0 and takes the 96% white branch.
        Color.Black.copy(alpha = 0.9f)
    } else {
        Color.White.copy(alpha = 0.96f)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clipToBounds keeps the cropped image inside the 320dp box. The solid base colour is
        // painted first, so it shows whenever there is no image or the image is still loading.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(320.dp)
                .clipToBounds()
                .background(baseColor),
            contentAlignment = Alignment.Center,
        ) {
            val bgUrl = state.profileBackgroundUrl
            // A null or blank URL skips the image entirely, leaving only the base colour and
            // gradient.
            if (bgUrl != null && bgUrl.isNotBlank()) {
                // The image is drawn at 76% alpha, so the base colour shows slightly through it.
                AsyncImage(
                    // Matrix content URLs go through the media loader, anything else is loaded directly.
                    model = if (bgUrl.startsWith("mxc://")) {
                        MediaRequestData(MediaSource(bgUrl), MediaRequestData.Kind.Content)
                    } else {
                        bgUrl
                    },
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alpha = 0.76f,
                )
            }

            // Children of a Box stack in the order they are declared, so this gradient is drawn
            // over the image and under the controls and avatar that follow.
            Box(modifier = Modifier.fillMaxSize().background(topGradient))

            // Both background controls exist only while Setka Plus is active. Picking sends
            // PickProfileBackground, and the resulting image arrives back through
            // profileBackgroundUrl.
            if (state.isSetkaPlusActive) {
                IconButton(
                    onClick = { state.eventSink(EditUserProfileEvent.PickProfileBackground) },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp),
                ) {
                    Icon(
                        imageVector = CompoundIcons.Image(),
                        contentDescription = stringResource(R.string.screen_profile_customization_background_title),
                        tint = contentColor,
                    )
                }
                // Uses the same null-or-blank test as the image, so the remove button appears
                // exactly when a background image is being shown.
                if (!state.profileBackgroundUrl.isNullOrBlank()) {
                    IconButton(
                        onClick = { state.eventSink(EditUserProfileEvent.RemoveProfileBackground) },
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp),
                    ) {
                        // Both icons are tinted with contentColor so they stay readable on light
                        // and dark banners alike.
                        Icon(
                            imageVector = CompoundIcons.Delete(),
                            contentDescription = stringResource(CommonStrings.action_remove),
                            tint = contentColor,
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Keyed on avatar URL, display name and userId, so the picker state is rebuilt
                // only when one of them changes. Typing in the name field changes displayName, so
                // the avatar fallback follows the edited name.
                val avatarPickerState = remember(state.userAvatarUrl, state.displayName, state.userId) {
                    AvatarPickerState.Selected(
                        AvatarData(
                            id = state.userId,
                            name = state.displayName,
                            url = state.userAvatarUrl,
                            size = AvatarSize.UserHeader,
                        ),
                        AvatarType.User,
                    )
                }
                // A tap only calls onAvatarClick; choosing a new image happens through the action
                // sheet in the parent.
                AvatarPickerView(state = avatarPickerState, onClick = onAvatarClick)
                Spacer(Modifier.height(12.dp))
                // A fully controlled field: each keystroke is sent as UpdateDisplayName, and the
                // text shown is whatever state.displayName comes back. If the state holder rejects
                // an edit, the field does not change.
                BasicTextField(
                    value = state.displayName,
                    onValueChange = { state.eventSink(EditUserProfileEvent.UpdateDisplayName(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = ElementTheme.typography.fontHeadingLgBold.copy(
                        color = contentColor,
                        textAlign = TextAlign.Center,
                    ),
                    singleLine = true,
                    decorationBox = { inner ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            // isBlank also treats a whitespace-only name as empty, so the
                            // placeholder shows for it. inner() is still drawn afterwards in the
                            // same centred box, so the cursor overlays the placeholder.
                            if (state.displayName.isBlank()) {
                                Text(
                                    text = stringResource(R.string.screen_edit_profile_display_name_placeholder),
                                    color = contentColor.copy(alpha = 0.55f),
                                    style = ElementTheme.typography.fontHeadingLgBold,
                                    textAlign = TextAlign.Center,
                                )
                            }
                            inner()
                        }
                    },
                )
                // Chooses the secondary alpha by comparing contentColor with the light-text value.
                // With a dark base, for example luminance 0.3, the text is white at 0.82 alpha;
                // with a light base it is black at 0.68, because copy replaces the alpha outright.
                Text(
                    text = state.userId,
                    color = contentColor.copy(alpha = if (contentColor == Color.White.copy(alpha = 0.96f)) 0.82f else 0.68f),
                    style = ElementTheme.typography.fontBodyLgRegular,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }

        // The bio card sits below the banner, not over it, so it always uses theme colours instead
        // of the profile colour.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            shape = RoundedCornerShape(18.dp),
            color = ElementTheme.colors.bgSubtleSecondary,
        ) {
            // Multi-line and capped at four visible lines. Each edit goes out as UpdateBio, and
            // the field shows state.bio as it comes back.
            TextField(
                value = state.bio,
                onValueChange = { state.eventSink(EditUserProfileEvent.UpdateBio(it)) },
                label = stringResource(R.string.screen_edit_profile_bio_label),
                placeholder = stringResource(R.string.screen_edit_profile_bio_placeholder),
                singleLine = false,
                maxLines = 4,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
            )
        }
    }
}

/**
 * Puts the value first in larger primary text and the label under it in smaller secondary text,
 * the reverse of a usual form layout.
 */
@Composable
private fun EditProfileInfoRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = value,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = label,
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodySmRegular,
        )
    }
}

@Composable
private fun EditProfileInfoDivider() {
    // A 1dp full-width line made by painting a Spacer's background, so it runs edge to edge within
    // the card, past the rows' 16dp padding.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(ElementTheme.colors.borderDisabled)
    )
}

/**
 * Renders one preview per state from EditUserProfileStateProvider in both day and night themes,
 * with a no-op success callback.
 */
@PreviewsDayNight
@Composable
internal fun EditUserProfileViewPreview(
    @PreviewParameter(EditUserProfileStateProvider::class) state: EditUserProfileState
) = ElementPreview {
    EditUserProfileView(
        state = state,
        onEditProfileSuccess = {}
    )
}
