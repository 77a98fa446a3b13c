package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDayKt` {
  /**
   * Shared lambda kept in an object so its identity stays stable between compositions
   */
  internal val `lambda$_1664490314`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1664490314, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C14@761L30:ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDay.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                // Runs only while tracing, so normal composition pays just for the
                // isTraceInProgress check
                traceEventStart(-1664490314, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDayKt.lambda\$-1664490314.<anonymous> (ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDay.kt:14)")
            }
            ElementLogoAtomMediumPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // For changed = 2, (2 and 3) != 2 is false, so this branch may be taken
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
