/*
 * A closed set of app-wide events: singleton objects signal a change that carries no data, while
 * data classes carry a payload such as scan results, connection state, user, intent or license.
 * The nested sealed groups let a `when` match a whole family at once, or each member exhaustively.
 */
package com.galnodex.datamobilex.core.manager

import android.content.Intent
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.domain.entities.UserEntity

sealed class AppEvent {
    object AppOrientationChanged : AppEvent()
    object SystemBarsVisibleChanged : AppEvent()
    /**
     * The same BarcodeArgs payload can come from different sources, and the flag tells handlers
     * whether the camera scanner produced it.
     */
    data class BarcodeScanned(val barcodeArgs: BarcodeArgs, val isFromCameraScanner: Boolean) : AppEvent()
    object BarcodeScannerConnected : AppEvent()
    object RfidReaderConnected : AppEvent()
    object RfidReaderDisconnected: AppEvent()
    data class RfidScanned(val rfidArgs: RFIDArgs) : AppEvent()
    data class NfcScanned(val message: NfcMessage) : AppEvent()
    data class ConnectionWithServer(val connectionState: ConnectionState) : AppEvent()
    /**
     * The user is nullable, so handlers must cope with an event that carries no user.
     */
    data class UserChanged(val user: UserEntity?) : AppEvent()
    data class NewIntent(val intent: Intent) : AppEvent()
    data class LicenseChanged(val license: License, val licenseWorkMode: LicenseWorkMode) : AppEvent()
    data class OfflineModeChanged(val isOfflineMode: Boolean) : AppEvent()
    object CameraScannerClosedWithoutScan : AppEvent()
    /**
     * Each hotkey event carries the Doc it acts on.
     */
    sealed class Hotkey : AppEvent() {
        data class PrintDoc(val doc: Doc) : Hotkey()
        data class PinDoc(val doc: Doc) : Hotkey()
        data class ClearDoc(val doc: Doc) : Hotkey()
        data class DeleteDoc(val doc: Doc) : Hotkey()
        data class UnloadDoc(val doc: Doc) : Hotkey()
    }
    sealed class Printing : AppEvent() {
        object Success : AppEvent.Printing()
        object Fail : AppEvent.Printing()
    }
    sealed class AccessDenied : AppEvent() {
        /**
         * Declared as a data object, it gets a toString with its own name, unlike the plain
         * objects above.
         */
        data object ByRoot : AppEvent.AccessDenied()
    }
}
