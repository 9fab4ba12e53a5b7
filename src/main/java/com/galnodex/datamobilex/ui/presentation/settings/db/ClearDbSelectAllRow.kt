/*
 * Draws the select-all switch of the clear-database sheet. Turning it on fills the shared
 * selection list with every index of data, and turning it off empties it. Either way the sheet
 * data is reset, so the confirm action is enabled only when everything is selected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal class ClearDbSelectAllRow(
    private val resourcesProvider: ResourcesProvider,
    private val isSelectAllChecked: MutableState<Boolean>,
    private val selectionList: SnapshotStateList<Int>,
    private val data: List<ClearDbElement>,
    private val dataState: MutableState<BottomSheetData>,
) {
    @Composable
    operator fun invoke() {
        AppSwitch(
            title = resourcesProvider.getString(R.string.action_settings_db_clear_select_all),
            checked = isSelectAllChecked.value,
            enabled = true,
            onCheckedChange = {
                // Toggle the flag and select either every index or none
                isSelectAllChecked.value = !isSelectAllChecked.value
                selectionList.clear()
                if (isSelectAllChecked.value) {
                    // For three elements this adds 0, 1 and 2, the same positions
                    // ClearDbCommitHandler maps back to elements.
                    selectionList.addAll(data.indices)
                }
                dataState.value = BottomSheetData(
                    state = BottomSheetDataState.SUCCESS,
                    isPositiveEnabled = isSelectAllChecked.value
                )
            }
        )
    }
}
