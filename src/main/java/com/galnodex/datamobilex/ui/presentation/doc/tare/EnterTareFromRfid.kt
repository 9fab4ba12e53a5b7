package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.RFIDArgs

/** Обрабатывает данные полученные с помощью RFID сканера для ввода тары */
private suspend fun DocEnterTareViewModelImpl.enterTareFromRfid(rfidArgs: RFIDArgs) {
  // Only the first ticket's EPC is used; no tickets or a null EPC does nothing.
  rfidArgs.tickets.firstOrNull()?.epcid?.let { enterTare(it) }
}
