/*
 * Runs after a single row's selection changes. It recomputes the shared flags from selectionList
 * rather than from the changed item, whose index and value are ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal class ClearDbSelectionChangeHandler(
    private val isSelectAllChecked: MutableState<Boolean>,
    private val data: List<ClearDbElement>,
    private val selectionList: SnapshotStateList<Int>,
    private val dataState: MutableState<BottomSheetData>,
) {
    operator fun invoke(@Suppress("UNUSED_PARAMETER") index: Int?, @Suppress("UNUSED_PARAMETER") item: ClearDbElement) {
        // With 3 of 3 indexes selected, select-all turns on; with 2 of 3 it turns off while
        // confirm stays enabled.
        isSelectAllChecked.value = data.size == selectionList.size
        dataState.value = BottomSheetData(
            state = BottomSheetDataState.SUCCESS,
            isPositiveEnabled = selectionList.isNotEmpty()
        )
    }
}
