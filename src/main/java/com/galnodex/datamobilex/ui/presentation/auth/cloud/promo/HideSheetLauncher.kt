package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Launches [HideSheetAction] on the main dispatcher in the given coroutine [scope]. */
internal class HideSheetLauncher(
  private val scope: CoroutineScope,
  private val state: AppBottomSheetState,
) : () -> Unit {
  override fun invoke() {
    // invoke() returns before the sheet hides, and cancelling scope cancels the hide. A new
    // HideSheetAction is built per call.
    scope.launch(Dispatchers.Main) { HideSheetAction(state)() }
  }
}
