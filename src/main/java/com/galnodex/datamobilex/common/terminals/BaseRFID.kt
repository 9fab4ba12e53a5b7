/*
 * Holds RFID reader state in public mutable flags and offers default hooks that do nothing or
 * return zero or false until a subclass overrides them. Search mode is entered with
 * setupRfidSearchInfo and left with deleteRfidSearchInfo, which set and clear isSearchFragment and
 * searchRfidTicket together. Subclasses must implement both setActivityContext overloads.
 */
package com.galnodex.datamobilex.common.terminals

import android.content.Context
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.terminals.vendors.RFIDInterface

abstract class BaseRFID {
    var isSearchFragment: Boolean = false
    var searchRfidTicket: String? = null
    var isScannerConnected = false
    var hasRFID = false
    var isRFIDConnected = false
    var isRFIDScanning = false
    var isRFIDCharging = false
    /**
     * Starts at -1 before any level has been set.
     */
    var rFIDBatteryLevel = -1
    var canLocateRfidTag = false
    var isDispatchKeyDevice = true
    open val isCanChangePower = false
    var canChangeRfidPower = false
    var currentRFIDStatus = ScannerStatus.NOT_CONNECTED

    /**
     * A null ticket is ignored and leaves any earlier search state in place rather than clearing
     * it.
     */
    fun setupRfidSearchInfo(rfidTicket: String?) {
        rfidTicket?.let {
            isSearchFragment = true
            searchRfidTicket = rfidTicket
        }
    }

    fun deleteRfidSearchInfo() {
        isSearchFragment = false
        searchRfidTicket = null
    }

    /**
     * The base power range is 0 to 0; subclasses supporting power changes return their own values.
     */
    open fun getAntennaPower(): Int {
        return 0
    }

    open fun getMinAntennaPower(): Int {
        return 0
    }

    open fun getMaxAntennaPower(): Int {
        return 0
    }

    open fun onStartRFIDScan() {
    }

    open fun onStopRFIDScan() {
    }

    open fun onStartRFIDLocate(mTicket: String?) {
    }

    open fun onStopRFIDLocate() {
    }

    open fun getCountRFIDTickets(): Int {
        return 0
    }

    abstract fun setActivityContext(mContext: Context)
    open fun closeRFIDScanner() {}
    open fun sendRFID(rfidArgs: RFIDArgs?) {}
    open fun openClose2DScan(rfid: Boolean) {}
    abstract fun setActivityContext(mContext: Context, mInterface: RFIDInterface)
    open fun reconnectAndSetAntennaPower(power: Int) {}
    open fun connectToRFIDScanner(): Boolean {
        return false
    }
}
