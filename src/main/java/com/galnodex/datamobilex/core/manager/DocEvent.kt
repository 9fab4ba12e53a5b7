/*
 * Defines the closed set of document events: events without a payload are singleton objects, and
 * events with a payload are data classes, so a `when` over DocEvent can cover every case without
 * an else branch.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs

/**
 * Because the class is sealed, adding a case makes each exhaustive `when` over DocEvent fail to
 * compile until it handles that case.
 */
sealed class DocEvent {
    object DocCleared : DocEvent()
    object ClearDocCanceled : DocEvent()
    object RowCanceled : DocEvent()
    object RowCanceledByBarcode : DocEvent()
    object InsertRowFinished : DocEvent()
    object ArtCleared : DocEvent()
    /**
     * Unlike HandleScannedBarcode, this event also records whether the scan came from the camera
     * scanner.
     */
    data class BarcodeScanned(val barcodeArgs: BarcodeArgs, val isFromCameraScanner: Boolean) : DocEvent()
    data class RfidScanned(val rfidArgs: RFIDArgs) : DocEvent()
    data class NfcScanned(val message: NfcMessage) : DocEvent()
    data class CellChanged(val cell: Cell) : DocEvent()
    data class HandleScannedBarcode(val barcodeArgs: BarcodeArgs) : DocEvent()
    /**
     * Data class equality compares the lambda by reference, so two of these events are equal only
     * when they wrap the same function instance.
     */
    data class RequestEnableOfflineDoc(val onContinue: () -> Unit) : DocEvent()
    data class LastScanInfoChanged(val docDetails: DocDetails) : DocEvent()
    data class DocConnectionStateChanged(val state: ConnectionState) : DocEvent()
    data class ReadOnlyChanged(val isReadOnly: Boolean) : DocEvent()
    object PrintDoc : DocEvent()
    object RequestEnterKit : DocEvent()
    object KitCollected : DocEvent()
    object RequestUnloadDoc : DocEvent()
    data class UserFiltersUsageChanged(val isEnabled: Boolean) : DocEvent()
    data class GroupRowsWasLoaded(val isNeedPlaySound: Boolean) : DocEvent()
    object RequestChangeFilter : DocEvent()
    data class FastScanModeChanged(val isEnabled: Boolean) : DocEvent()
    data class TakeDocPhoto(val isSuccess: Boolean) : DocEvent()
    object RequestAddAction : DocEvent()
    object FullPackCommitted : DocEvent()
    object UsePackConditionChanged : DocEvent()
    data class PackChanged(val pack: String) : DocEvent()
}
