package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object `ComposableSingletons$MatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDayKt` {
  /**
   * One instance shared by every use; the same key also appears in the trace label below
   */
  internal val `lambda$699428582`: Function2<Composer, Int, Unit> = composableLambdaInstance(699428582, false) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C14@751L28:MatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDay.kt#z6g05u")
        // Runs the body unless the inputs are unchanged and skipping is allowed
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(699428582, changed, -1, "io.element.android.libraries.designsystem.atomic.atoms.ComposableSingletons\$MatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDayKt.lambda\$699428582.<anonymous> (MatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDay.kt:14)")
            }
            // The bits of changed are not forwarded; the preview gets 0 on every call
            MatrixBadgeAtomInfoPreview(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // changed = 6 gives 6 and 3 = 2, so this skip path is allowed and earlier content is
            // kept
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
