/*
 * Holds seven composable lambdas in one object, each built once when the object is first used and
 * then shared by every reader. Each wraps one preview block from
 * ComposableSingletonsDocEnterTareScreen under its own fixed integer key, with the tracking flag
 * set to false.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.galnodex.datamobilex.theme.PreviewHelper

internal object ComposableSingletonsDocEnterTareScreenKt {
  /**
   * Matches a lazy-list item slot: a LazyItemScope receiver and an Int index, then the Composer
   * and an Int of change flags passed by the Compose runtime. The cast narrows the returned lambda
   * to exactly that Function4 type.
   */
  internal val lambda_1: Function4<LazyItemScope, Int, Composer, Int, Unit> = composableLambdaInstance(
      -719440787, false, ComposableSingletonsDocEnterTareScreen.PreviewPackageList)
      as Function4<LazyItemScope, Int, Composer, Int, Unit>
  /**
   * This and the lambdas below take PreviewHelper.PreviewHelperData instead. Their distinct keys
   * keep their composition groups apart.
   */
  internal val lambda_2: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> = composableLambdaInstance(
      640905899, false, ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenAccepted`)
      as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
  internal val lambda_3: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
      composableLambdaInstance(-881484338, false,
          ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenImportProgress`)
          as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
  internal val lambda_4: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
      composableLambdaInstance(1239506393, false,
          ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenPackageList`)
          as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
  internal val lambda_5: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
      composableLambdaInstance(-1685623848, false,
          ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenPrintLabelsProgress`)
          as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
  internal val lambda_6: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
      composableLambdaInstance(186846042, false,
          ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenScanCode`)
          as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
  internal val lambda_7: Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit> =
      composableLambdaInstance(870738641, false,
          ComposableSingletonsDocEnterTareScreen.`PreviewDocEnterTareScreenScanCode_fillWeigh`)
          as Function3<PreviewHelper.PreviewHelperData, Composer, Int, Unit>
}
