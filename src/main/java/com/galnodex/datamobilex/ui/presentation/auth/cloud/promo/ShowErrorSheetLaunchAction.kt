/*
 * Callback form of ShowErrorSheetSuspendAction. Invoking it launches a coroutine on the main
 * dispatcher in the given scope and returns immediately, and the sheet's show call runs inside
 * that coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShowErrorSheetLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val appBottomSheetState: AppBottomSheetState,
    private val viewModel: PromoLicenseViewModel
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(Dispatchers.Main) {
            ShowErrorSheetSuspendAction(
                appBottomSheetState = appBottomSheetState,
                coroutineScope = coroutineScope,
                viewModel = viewModel
            )()
        }
    }
}
