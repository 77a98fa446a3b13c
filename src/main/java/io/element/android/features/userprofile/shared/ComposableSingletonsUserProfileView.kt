/*
 * Keeps reusable composable lambdas for the user profile screen: a progress dialog with the
 * starting-chat message, an edit icon, a verify-user label and an empty slot. Each is a val on an
 * object, so it is created once and every reference returns that same lambda instance.
 */
package io.element.android.features.userprofile.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.async.AsyncActionViewDefaults
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

object ComposableSingletonsUserProfileView {
  internal val lambdaProgressDialog: @Composable () -> Unit = {
    AsyncActionViewDefaults.ProgressDialog(
      stringResource(R.string.common_starting_chat),
    )
  }

  /**
   * The content description is read from a string resource, so the icon's accessibility label
   * follows the app's localisation.
   */
  internal val lambdaEditIcon: @Composable () -> Unit = {
    Icon(
      imageVector = CompoundIcons.Edit(),
      contentDescription = stringResource(R.string.common_editing),
    )
  }

  internal val lambdaVerifyUserText: @Composable () -> Unit = {
    Text(stringResource(R.string.common_verify_user))
  }

  /**
   * Emits nothing, for a composable slot that must be filled but should stay empty.
   */
  internal val lambdaEmptyContent: @Composable () -> Unit = {
  }
}
