package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1Kt` {
  /**
   * The key given here is repeated in traceEventStart so the trace entry can be matched to this
   * lambda
   */
  internal val `lambda$_1242102946`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1242102946, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C15@832L42:ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1242102946, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1Kt.lambda\$-1242102946.<anonymous> (ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1.kt:15)")
            }
            ElementLogoAtomMediumNoBlurShadowPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping must still move past the whole group, otherwise the composer would fall out
            // of step with what was composed before
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
