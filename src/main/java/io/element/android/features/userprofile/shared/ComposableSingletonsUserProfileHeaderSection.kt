/*
 * Holds two fixed composable lambdas that render UserProfileHeaderSection for the same sample
 * user, about text and colour. They differ only in presence text and verification state: one is
 * VERIFIED, the other VERIFICATION_VIOLATION.
 */
package io.element.android.features.userprofile.shared

import androidx.compose.runtime.Composable
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.matrix.api.core.UserId

object ComposableSingletonsUserProfileHeaderSection {
  /**
   * Arguments are positional, so their order must match UserProfileHeaderSection's parameter list.
   * The three trailing empty lambdas do nothing when invoked.
   */
  internal val lambdaVerified: @Composable () -> Unit = {
    UserProfileHeaderSection(
      null,
      UserId("@alice:example.com"),
      "Alice",
      "О себе",
      "#7B61FF",
      null,
      null,
      null,
      "В сети",
      UserProfileVerificationState.VERIFIED,
      {
      },
      {
      },
      {
      },
    )
  }

  internal val lambdaVerificationViolation: @Composable () -> Unit = {
    UserProfileHeaderSection(
      null,
      UserId("@alice:example.com"),
      "Alice",
      "О себе",
      "#7B61FF",
      null,
      null,
      null,
      "Был(-а) недавно",
      UserProfileVerificationState.VERIFICATION_VIOLATION,
      {
      },
      {
      },
      {
      },
    )
  }
}
