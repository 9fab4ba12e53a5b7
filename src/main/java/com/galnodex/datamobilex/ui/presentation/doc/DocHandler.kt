/*
 * Implements a document event bus: callers push a DocHandlerEvent through sendEvent, and listeners
 * collect the same events from eventFlow. Events cover inserting scanned rows (one row or a
 * pallet's rows), toggling fast-scan and user-filter modes, switching the operation type, syncing
 * the document, and kit collection steps.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import kotlinx.coroutines.flow.SharedFlow

interface DocHandler {
    val eventFlow: SharedFlow<DocHandlerEvent>
    suspend fun sendEvent(event: DocHandlerEvent)

    sealed class DocHandlerEvent {
        data class InsertRow(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : DocHandlerEvent()

        // Carries several detail rows from one scan, so they all share the same scanInfo and the
        // optional barcodeArgs.
        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : DocHandlerEvent()

        data class ChangeFastScanMode(val isEnabled: Boolean) : DocHandlerEvent()
        data class ChangeIsUseUserFilters(val isEnabled: Boolean) : DocHandlerEvent()
        data class ChangeOperationType(val operationType: OperationType) : DocHandlerEvent()
        object SyncDoc : DocHandlerEvent()

        // События комплектации: сами наследуют DocHandlerEvent, Kit служит лишь пространством имён
        sealed class Kit() {
            /**
             * Because these extend DocHandlerEvent, an exhaustive when over events must also list
             * Kit.Exit, Kit.Collect and Kit.FinishCollect.
             */
            object Exit : DocHandlerEvent()
            data class Collect(val kitInfo: DocInfo.KitInfo) : DocHandlerEvent()
            object FinishCollect : DocHandlerEvent()
        }
    }
}
