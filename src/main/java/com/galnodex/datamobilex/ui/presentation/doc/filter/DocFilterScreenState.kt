package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Only resourcesProvider, state, mode and filter are required; the rest default to null or false.
 */
@Composable
fun rememberDocFilterScreenState(
    resourcesProvider: ResourcesProvider,
    state: DocFilterScreenState.ScreenState,
    mode: DocFilterScreenState.Mode,
    filter: DMDocFilters,
    data: DocDetailCardViewData? = null,
    sku: Cell? = null,
    qty: Cell? = null,
    message: String? = null,
    isFastScanChecked: Boolean = false,
    isExTaskChecked: Boolean = false,
    isDocListBtnEnabled: Boolean = false,
    isMessageEnabled: Boolean = false,
    filteredItemPos: Int? = null,
    filteredDocData: DocDetails? = null,
    sortedFilteredArts: List<String>? = null,
    filteredKitInfo: DocInfo.KitInfo? = null,
    useKitMode: DocUseKitMode? = null,
    ): DocFilterScreenState {
    // remember has no keys, so the state is built once per composition and later argument values
    // are ignored on recomposition.
    return remember {
        // Arguments are positional and follow the DocFilterScreenStateImpl constructor order, so
        // filter goes after filteredItemPos, not where this function declares it.
        DocFilterScreenStateImpl(
            resourcesProvider,
            state,
            mode,
            data,
            sku,
            qty,
            message,
            isFastScanChecked,
            isExTaskChecked,
            isDocListBtnEnabled,
            isMessageEnabled,
            filteredItemPos,
            filter,
            filteredDocData,
            sortedFilteredArts,
            filteredKitInfo,
            useKitMode
        )
    }
}
