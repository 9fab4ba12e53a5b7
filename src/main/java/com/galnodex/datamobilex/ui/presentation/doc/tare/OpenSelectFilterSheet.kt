/*
 * Packages everything the filter-selection bottom sheet needs into a no-argument callback that
 * opens the sheet from a new coroutine in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenSelectFilterSheet(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: DocEnterTareScreenState,
    private val navigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: DocEnterTareViewModel,
    private val doc: Doc,
    private val docInfo: DocInfo
) : () -> Unit {
    override fun invoke() {
        // Launching lets invoke return at once while the helper runs in coroutineScope, which is
        // the same scope also passed to it as an argument.
        coroutineScope.launch {
            // Arguments are positional, so their order must match the helper's parameter list
            // exactly.
            showSelectFilterBottomSheet(
                bottomSheetState, screenState, navigator,
                resourcesProvider, coroutineScope, viewModel, doc, docInfo
            )
        }
    }
}
