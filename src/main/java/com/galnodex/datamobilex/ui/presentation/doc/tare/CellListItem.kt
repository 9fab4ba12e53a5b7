/*
 * Draws one row of the tare document list. The cell at the given index is shown as a
 * CellCardListItem, followed by a fixed-height list spacer. The row is marked selected when its
 * index equals the screen state's selected position. Filter and view come from the screen state,
 * and number and name display options come from SettingsManager. Every row is built in tare mode,
 * is not editable and has no long-click action. Tapping the row calls the caller's cell callback,
 * and tapping the name opens a bottom sheet through OnCellTextSelected in the shared coroutine
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.CellCardListItem

import kotlinx.coroutines.CoroutineScope

class CellListItem(
    private val items: List<Cell>,
    private val screenState: DocEnterTareScreenState,
    private val settingsManager: SettingsManager,
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val onCellClick: (Cell) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The click wrapper is remembered with onCellClick as its key, so one instance is reused
        // until the callback changes, while the name handler is rebuilt on each recomposition.
        CellCardListItem(
            modifier = Modifier
                .fillMaxWidth()
                .selected(index == screenState.selectedPosition),
            filter = screenState.filter,
            view = screenState.view,
            countDecimalSymbolsInQty = settingsManager.docs().countDecimalSymbolsInQty,
            artNameOverflowMode = settingsManager.general().artNameOverflowMode,
            doc = doc,
            docInfo = docInfo,
            cell = items[index],
            isTare = true,
            onCellClick = remember(onCellClick) { CellClickHandler(onCellClick) },
            onNameClick = OnCellTextSelected(coroutineScope, bottomSheetState),
            isEditMode = false,
            onLongClick = null,
            coroutineScope = coroutineScope
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}
