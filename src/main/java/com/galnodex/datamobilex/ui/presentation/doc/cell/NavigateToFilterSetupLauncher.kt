/*
 * Adapts hideAndNavigateToFilterSetup into a no-argument click handler. Each invoke launches it in
 * the given scope and returns at once, so repeated clicks start separate coroutines.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NavigateToFilterSetupLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { hideAndNavigateToFilterSetup(bottomSheetState, navigator) }
    }
}
