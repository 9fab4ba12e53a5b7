/*
 * Confirms the clear-database sheet: inside scope it hides the sheet first, then turns the chosen
 * indexes into data elements and passes them to the view model for clearing.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearDbCommitHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SettingsDataBaseViewModel,
    private val data: List<ClearDbElement>,
) {
    operator fun invoke(selectedListIndexes: List<Int>?, @Suppress("UNUSED_PARAMETER") selectedListOfTypes: List<ClearDbElement>?, @Suppress("UNUSED_PARAMETER") otherListOfTypes: List<ClearDbElement>?) {
        scope.launch {
            bottomSheetState.hide()
            if (!selectedListIndexes.isNullOrEmpty()) {
                // Null or empty indexes still close the sheet but clear nothing; indexes [0, 2]
                // send data[0] and data[2].
                val listForDelete = selectedListIndexes.map { data[it] }
                viewModel.clearDatabase(listForDelete)
            }
        }
    }
}
