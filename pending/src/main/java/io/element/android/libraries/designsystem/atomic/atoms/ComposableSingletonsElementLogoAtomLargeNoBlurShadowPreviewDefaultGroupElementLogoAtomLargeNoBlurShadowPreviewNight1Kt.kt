package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1Kt` {
  /**
   * Same pattern as the Day singleton with its own key, which is repeated in traceEventStart so
   * trace events line up with this lambda
   */
  internal val `lambda$880855902`: Function2<Composer, Int, Unit> = composableLambdaInstance(880855902, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C15@827L41:ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // Start and end sit behind the same tracing check so each start is matched by an end
            if (isTraceInProgress()) {
                traceEventStart(880855902, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1Kt.lambda\$880855902.<anonymous> (ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1.kt:15)")
            }
            ElementLogoAtomLargeNoBlurShadowPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // changed = 6 gives 6 and 3 = 2 and 6 and 1 = 0, so skipping is allowed and this
            // branch may run
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
