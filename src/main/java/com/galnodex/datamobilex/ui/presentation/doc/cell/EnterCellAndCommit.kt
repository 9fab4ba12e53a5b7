package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Cell

/**
 * Enter the cell by its barcode or commit the step with it.
 */
internal suspend fun DocEnterCellViewModelImpl.enterCellAndCommit(isConfirmed: Boolean, cell: Cell, enterCellSource: EnterCellSource) {
    // A click goes on to the tech process only when cells are applied automatically; a scan never
    // does.
    val isGoTechProcessOfCellScanned = when (enterCellSource) {
        EnterCellSource.CLICK -> !doc.template.isManualApplyCell
        EnterCellSource.SCAN -> false
    }

    // An unconfirmed cell is only entered when cells follow the article or are applied by hand;
    // otherwise the step is committed.
    if (
        !isConfirmed && (
                doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART || // Enter cell after article type
                        doc.template.isManualApplyCell // Manual apply cell mod
                )
    ) {
        enterCell(cell.barcode, enterCellSource)
    } else {
        commitStep(cell, isGoTechProcessOfCellScanned)
    }
}
