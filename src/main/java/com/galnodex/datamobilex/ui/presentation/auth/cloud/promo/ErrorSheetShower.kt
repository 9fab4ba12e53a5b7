/*
 * Function value that takes a title and an optional message and forwards them, with the captured
 * provider, scope, sheet state and view model, to showErrorBottomSheet.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/** Shows an error bottom sheet with the given message via [showErrorBottomSheet]. */
internal class ErrorSheetShower(
  private val resourcesProvider: ResourcesProvider,
  private val scope: CoroutineScope,
  private val state: AppBottomSheetState,
  private val viewModel: PromoLicenseViewModel,
) : (String, String?) -> Unit {
  /**
   * A null message is passed through unchanged.
   */
  override fun invoke(title: String, message: String?) =
    showErrorBottomSheet(resourcesProvider, scope, state, title, message, viewModel)
}
