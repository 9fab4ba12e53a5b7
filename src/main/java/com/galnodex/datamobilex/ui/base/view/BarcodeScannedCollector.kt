package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.manager.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор событий сканирования из [AppEvent.BarcodeScanned]. Записывает штрихкод
 * в [textState].
 *
 * @param textState Состояние текстового поля ввода.
 */
internal class BarcodeScannedCollector(private val textState: MutableState<String>) : FlowCollector<AppEvent> {
    override suspend fun emit(event: AppEvent) {
        // Events other than BarcodeScanned are skipped. A scan overwrites the whole text rather
        // than appending to it.
        if (event is AppEvent.BarcodeScanned) textState.value = event.barcodeArgs.barcode
    }
}
