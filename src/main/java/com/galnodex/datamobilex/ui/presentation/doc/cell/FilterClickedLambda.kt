/*
 * Holds everything the filter menu needs and, when invoked, opens the filter selection bottom
 * sheet with it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

/** ЗАМЫКАНИЕ для кнопки "Filter". */
private class FilterClickedLambda(
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: DocEnterCellScreenState,
    private val navigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocEnterCellViewModel,
    private val doc: Doc,
    private val docInfo: DocInfo
) {
    /**
     * Expression-bodied and suspend, so it returns whatever showSelectFilterBottomSheet returns
     * and must run in a coroutine. Each constructor argument is forwarded by name unchanged, so
     * the sheet works on the same screenState, doc and docInfo objects given at construction.
     */
    suspend operator fun invoke() =
        showSelectFilterBottomSheet(
            bottomSheetState = bottomSheetState,
            screenState = screenState,
            navigator = navigator,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            doc = doc,
            docInfo = docInfo
        )
}
