/*
 * Bridges a plain click callback to the suspending showExportScanerHint by launching it in the
 * supplied coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShowExportScanerHintAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
) : () -> Unit {
    override fun invoke() {
        // Dispatchers.Main is forced so the sheet state is changed on the main thread, whatever
        // dispatcher the scope uses.
        coroutineScope.launch(Dispatchers.Main) {
            showExportScanerHint(bottomSheetState, resourcesProvider)
        }
    }
}
