/*
 * Acts as a no-argument function for the barcode-selection panel. Each invoke launches a new
 * coroutine in the given scope that runs a SelectBarcodeLaunchBlock built from the navigator and
 * bottom sheet state, so repeated calls start separate coroutines.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectBarcodePanelAction(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch(block = SelectBarcodeLaunchBlock(navigator, bottomSheetState))
    }
}
