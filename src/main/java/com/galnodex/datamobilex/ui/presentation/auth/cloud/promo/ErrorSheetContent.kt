/*
 * Composable wrapper that shows the promo-license bottom sheet, with sheet state, scope and view
 * model fixed at construction.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Renders [PromoLicenseBottomSheet] pre-configured for an error state. */
internal class ErrorSheetContent(
  private val appBottomSheetState: AppBottomSheetState,
  private val coroutineScope: CoroutineScope,
  private val viewModel: PromoLicenseViewModel,
) {
  @Composable
  operator fun invoke() {
    // isCheckOnStart is always true here, and callers cannot change it.
    PromoLicenseBottomSheet(
      appBottomSheetState = appBottomSheetState,
      coroutineScope = coroutineScope,
      viewModel = viewModel,
      isCheckOnStart = true,
    )
  }
}
