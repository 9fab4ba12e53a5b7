/*
 * Commits a multi-select of profile destinations from a bottom sheet. It passes only the selected
 * list to onCommit and ignores both the indexes and the unselected values.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.ExchangeProfileDestination
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectDestinationCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (List<ExchangeProfileDestination>) -> Unit
) : (
    List<Int>?,
    List<ExchangeProfileDestination>?,
    List<ExchangeProfileDestination>?
) -> Unit {
    override fun invoke(
        indexes: List<Int>?,
        selectedValues: List<ExchangeProfileDestination>?,
        otherValues: List<ExchangeProfileDestination>?
    ) {
        // A null selection does nothing, but an empty list is still committed.
        if (selectedValues != null) {
            coroutineScope.launch {
                // The sheet is hidden first here, and onCommit runs only after hide returns within
                // the same coroutine.
                bottomSheetState.hide()
                onCommit(selectedValues)
            }
        }
    }
}
