/*
 * Shows the error sheet by wrapping ErrorSheetContent in custom bottom sheet content and passing
 * it to the shared sheet state.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowErrorSheetSuspendAction(
    private val appBottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: PromoLicenseViewModel
) {
    suspend operator fun invoke() {
        // The lambda builds a fresh ErrorSheetContent each time it runs and hands it the same
        // sheet state, scope and view model.
        val content = AppBottomSheetState.Content.Custom {
            ErrorSheetContent(
                appBottomSheetState = appBottomSheetState,
                coroutineScope = coroutineScope,
                viewModel = viewModel
            )()
        }
        appBottomSheetState.show(content)
    }
}
