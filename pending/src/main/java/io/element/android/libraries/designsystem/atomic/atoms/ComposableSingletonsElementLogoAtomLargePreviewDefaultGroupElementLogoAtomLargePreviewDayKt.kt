package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDayKt` {
  /**
   * The key stays negative here, while the property name writes the minus sign as an underscore
   */
  internal val `lambda$_1904577006`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1904577006, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C14@756L29:ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDay.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1904577006, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDayKt.lambda\$-1904577006.<anonymous> (ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDay.kt:14)")
            }
            // Called with 0, so no change flags are handed on to the preview
            ElementLogoAtomLargePreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing new is emitted on this path and the preview is not invoked
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
