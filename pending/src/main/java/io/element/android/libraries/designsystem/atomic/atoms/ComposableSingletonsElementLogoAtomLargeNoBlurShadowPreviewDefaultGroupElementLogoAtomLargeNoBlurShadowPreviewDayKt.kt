package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDayKt` {
  /**
   * One lambda instance lives in this object and is reused instead of being allocated again; the
   * key must match the one passed to traceEventStart
   */
  internal val `lambda$580317458`: Function2<Composer, Int, Unit> = composableLambdaInstance(580317458, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C15@820L41:ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDay.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(580317458, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDayKt.lambda\$580317458.<anonymous> (ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDay.kt:15)")
            }
            // Passes 0 as changed, so the preview receives no change hints from this caller
            ElementLogoAtomLargeNoBlurShadowPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when skipping is allowed, e.g. changed = 2 gives 2 and 3 = 2; the content
            // composed before stays in place
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
