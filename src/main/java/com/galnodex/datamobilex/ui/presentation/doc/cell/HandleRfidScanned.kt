/*
 * Enters a cell from an RFID scan, using the first ticket's epcid as the cell name and SCAN as the
 * source.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellSource
import com.galnodex.datamobilex.common.obj.RFIDArgs

/**
 * Обработка события сканирования RFID
 * @param rfidArgs Параметры RFID
 */
internal suspend fun DocEnterCellViewModelImpl.handleRfidScanned(rfidArgs: RFIDArgs) {
    rfidArgs.tickets.firstOrNull()?.let {
        // If there are no tickets or the epcid is null, nothing happens.
        it.epcid?.let { cellName ->
            enterCell(cellName, EnterCellSource.SCAN)
        }
    }
}
