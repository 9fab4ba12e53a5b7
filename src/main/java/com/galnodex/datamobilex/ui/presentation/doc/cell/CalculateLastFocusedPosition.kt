/*
 * Sends a focus event for a cell list, only in BEFORE_ART mode and only when the list is not
 * empty.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell

/**
 * Calculates last focused position
 */
private suspend fun DocEnterCellViewModelImpl.calculateLastFocusedPosition(list: List<Cell>) {
    if (list.isNotEmpty()) {
        if (mode == EnterCellType.BEFORE_ART) {
            val lastFocusedPosition = getLastCompletedPosition(list)
            // Sends nothing for a null or negative result; for example -1 is dropped, while 0
            // focuses the first row.
            if (lastFocusedPosition != null && lastFocusedPosition >= 0) {
                sendEvent(DocEnterCellViewModel.Event.FocusedPosition(lastFocusedPosition))
            }
        }
    }
}
