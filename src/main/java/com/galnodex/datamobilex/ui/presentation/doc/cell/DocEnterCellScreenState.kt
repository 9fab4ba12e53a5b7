package com.galnodex.datamobilex.ui.presentation.doc.cell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

import java.io.File

/**
 * Only state, mode, viewMode, details and filter are required. The rest have defaults, and
 * cellListMode starts as RECOMMENDATIONS.
 */
@Composable
fun rememberDocEnterCellScreenState(
    state: DocEnterCellScreenState.ScreenState,
    mode: EnterCellType,
    viewMode: DocFilterViewModeInMix,
    details: DocDetails?,
    cellListMode: DocEnterCellScreenState.CellListMode = DocEnterCellScreenState.CellListMode.RECOMMENDATIONS,
    file: File? = null,
    filter: DMDocFilters,
    text: String? = null,
    flag1: Boolean = false,
    flag2: Boolean = false,
    flag3: Boolean = false,
    entity: DocViewEntity = DocViewEntity(),
    label: DocLabel = DocLabel(),
    value: Int? = null
): DocEnterCellScreenState {
    // Created once and kept across recompositions; later argument changes are not applied
    return remember {
        // Arguments are positional and in a different order from this function's parameters: file
        // comes before cellListMode, and filter comes after flag3.
        DocEnterCellScreenStateImpl(
            state,
            mode,
            viewMode,
            details,
            file,
            cellListMode,
            text,
            flag1,
            flag2,
            flag3,
            filter,
            entity,
            label,
            value
        )
    }
}
