/*
 * Callbacks an RFID reader implementation uses to report tags, status, ticket scans, battery
 * percentage and key presses to its owner.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs

interface RFIDInterface {
    fun onRfidScanned(rfidArgs: RFIDArgs)
    fun onRfidStatusChanged(status: ScannerStatus)
    fun onRfidTicketScanned()
    fun onRfidBatteryStatusChanged(percent: Int)
    fun onRfidKeyPressed()
}
