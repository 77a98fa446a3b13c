package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDayKt` {
  /**
   * Initialised once when the object loads; every read of this property returns the same instance
   */
  internal val `lambda$1810585878`: Function2<Composer, Int, Unit> = composableLambdaInstance(1810585878, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C15@825L42:ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDay.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(1810585878, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDayKt.lambda\$1810585878.<anonymous> (ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDay.kt:15)")
            }
            // The only real work of the body; everything around it handles skipping and tracing
            ElementLogoAtomMediumNoBlurShadowPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // With changed = 10, 10 and 3 = 2, so an unchanged call may jump straight to the end
            // of its group
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
