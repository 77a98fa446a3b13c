package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1Kt` {
  /**
   * Separate singleton from the Day variant, so each preview group keeps its own key and identity
   */
  internal val `lambda$_86601122`: Function2<Composer, Int, Unit> = composableLambdaInstance(-86601122, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C14@763L29:ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // traceEventStart and traceEventEnd must stay under matching checks, or a trace
            // section would be left open
            if (isTraceInProgress()) {
                traceEventStart(-86601122, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1Kt.lambda\$-86601122.<anonymous> (ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1.kt:14)")
            }
            ElementLogoAtomLargePreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Taken for changed = 2, where 2 and 3 = 2 and 2 and 1 = 0
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
