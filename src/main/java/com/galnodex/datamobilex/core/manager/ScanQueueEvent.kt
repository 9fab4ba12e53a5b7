package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BarcodeArgs

/** События сканирования */
sealed class ScanQueueEvent {
    /** Событие отправки штрихкода из очереди на обработку */
    data class ProcessNextBarcode(val barcodeArgs: BarcodeArgs) : ScanQueueEvent()
}
