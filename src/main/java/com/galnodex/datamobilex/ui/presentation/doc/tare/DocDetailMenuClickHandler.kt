/*
 * Adapts menu-item clicks to a plain function type: each call hands the clicked item type and
 * document detail to handleDocDetailFilterMenuClick, along with the resources, scope, bottom sheet
 * state and view model captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType
import kotlinx.coroutines.CoroutineScope

internal class DocDetailMenuClickHandler(
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) : (DocDetailMenuListItemType, DocDetails) -> Unit {
    /**
     * Returns nothing, so any effect of a click comes from that function's use of the view model
     * or sheet.
     */
    override fun invoke(item: DocDetailMenuListItemType, docDetail: DocDetails) {
        handleDocDetailFilterMenuClick(
            resourcesProvider,
            coroutineScope,
            bottomSheetState,
            item,
            docDetail,
            viewModel,
        )
    }
}
