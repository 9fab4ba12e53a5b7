/*
 * Suspending action that hides the given bottom sheet, the same as HideSheetAction.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class PromoSheetHideAction(
  private val state: AppBottomSheetState,
) {
  suspend operator fun invoke() = state.hide()
}
