package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1Kt` {
  /**
   * Night1 counterpart of the Medium Day singleton, with its own key and source label, so the two
   * previews never share an instance
   */
  internal val `lambda$_1304272290`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1304272290, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C14@768L30:ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-1304272290, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1Kt.lambda\$-1304272290.<anonymous> (ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1.kt:14)")
            }
            // Passes 0 as change flags, so nothing from this caller's changed value reaches the
            // preview
            ElementLogoAtomMediumPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the content from the last composition; the preview body does not run here
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
