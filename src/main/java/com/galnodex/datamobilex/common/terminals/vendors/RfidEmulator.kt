/*
 * Acts as an RFID reader by turning an app-defined broadcast into RFIDArgs. connectToRFIDScanner
 * registers the receiver and launches initialize on an IO coroutine. initialize marks the shared
 * BaseRFID state as connected and notifies the RFIDInterface, and closeRFIDScanner reverses this.
 * Each matching broadcast is delivered at once through sendRFID, which posts onRfidScanned to the
 * UI thread only when the context is an Activity. Start and stop scan toggle isRFIDScanning, and
 * stop sends currentRfidArgs.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Emulating sending RFID
 * To send the RFID, use: sendBroadcast(Intent().apply {
 *                action = "com.galnodex.rfid.SCANNED"
 *                putExtra("Signal", "-81")
 *                putExtra("Epcid", "BBD,BCS,AAA")
 *                })
 *              Add 3 tickets: BBD,BCS,AAA
 */
class RfidEmulator(
    context: Context, scanInterface: RFIDInterface
): BaseRFID() {
    var context: Context = context
    var scanInterface: RFIDInterface = scanInterface
    private val RFID_ACTION = "com.galnodex.rfid.SCANNED"
    private val SIGNAL_ARG = "Signal"
    private val EPCID_ARG = "Epcid"
    /**
     * Cleared on scan start, sent on scan stop and counted by getCountRFIDTickets; the receiver
     * builds its own RFIDArgs and adds nothing here.
     */
    var currentRfidArgs: RFIDArgs = RFIDArgs()
    init {
        // Capability flags live on BaseRFID and are set once per instance.
        hasRFID = true
        canLocateRfidTag = true
        canChangeRfidPower = true
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope; onStopRFIDScan nulls it and
     * connectToRFIDScanner recreates it.
     */
    private var rfidCoroutineScope : CoroutineScope? = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val rfidReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return

            // RFID Emulate
            if (intent.action == RFID_ACTION) {
                // A missing or non-numeric Signal gives 0, while "-81" gives -81.
                val signal = intent.getStringExtra(SIGNAL_ARG)?.toIntOrNull() ?: 0
                val epcIds = intent.getStringExtra(EPCID_ARG)?.split(",")
                // "BBD,BCS,AAA" splits into three tickets; a missing Epcid extra gives an empty
                // list.
                val tickets = epcIds?.map { RFIDTicket(it) }?.toMutableList() ?: mutableListOf()
                val args = RFIDArgs(tickets = tickets, percentToTicket = signal)

                // Delivered whatever the isRFIDConnected and isRFIDScanning flags say.
                sendRFID(args)
            }
        }
    }

    //PUBLIC METHODS
    override fun setActivityContext(mContext: Context) {
        context = mContext
    }
    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        scanInterface = mInterface
    }

    // RFID Methods
    override fun connectToRFIDScanner(): Boolean {
        var result = false
        try {
            isRFIDConnected = false
            // CONNECTING is reported before registration; if registration throws, the status stays
            // CONNECTING and the method returns false.
            currentRFIDStatus = ScannerStatus.CONNECTING
            scanInterface.onRfidStatusChanged(currentRFIDStatus)

            val filter = IntentFilter()

            // Manufacturer - emulator
            filter.addAction(RFID_ACTION)

            context.registerExportedBroadcastReceiver(rfidReceiver, filter)

            // initialize rfid context
            if (rfidCoroutineScope == null) rfidCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            // initialize runs on an IO thread, so its status callbacks arrive off the main thread,
            // and connect returns true before it finishes.
            rfidCoroutineScope?.launch {
                initialize()
            }
            result = true
        } catch (error: Exception) {
            error.printStackTrace()
        }
        return result
    }
    fun initialize () {
        // Listeners see CONNECTING a second time, then CONNECTED.
        scanInterface.onRfidStatusChanged(ScannerStatus.CONNECTING)
        try {
            isRFIDConnected = true
            currentRFIDStatus = ScannerStatus.CONNECTED
            scanInterface.onRfidStatusChanged(currentRFIDStatus)
        } catch (error: Exception) {
            Log.e("INITTASK", error.message ?: "")
        }
    }
    override fun closeRFIDScanner() {
        // The status callback fires only on a real transition, but the receiver is always
        // unregistered; Android throws IllegalArgumentException when the receiver was never
        // registered, and that is caught here.
        if (isRFIDConnected) {
            isRFIDConnected = false
            currentRFIDStatus = ScannerStatus.NOT_CONNECTED
            scanInterface.onRfidStatusChanged(currentRFIDStatus)
        }
        try {
            context.unregisterReceiver(rfidReceiver)
        } catch (error: IllegalArgumentException) {
            error.printStackTrace()
        }
    }
    override fun onStartRFIDScan() {
        // Does nothing unless connected and not already scanning, so repeated start calls keep the
        // collected data.
        if (isRFIDConnected && !isRFIDScanning) {
            try {
                currentRfidArgs.clearData()
                isRFIDScanning = true
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }
    override fun onStopRFIDScan() {
        if (isRFIDConnected && isRFIDScanning) {
            try {
                isRFIDScanning = false
                // Sends whatever currentRfidArgs holds when the scan stops.
                sendRFID(currentRfidArgs)
            } catch (error: Exception) {
                error.printStackTrace()
            } finally {
                // The scope is cleared even if sending fails; the next connect builds a new one.
                rfidCoroutineScope = null
            }
        }
    }
    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            (context as? Activity)?.runOnUiThread {
                rfidArgs?.let {
                    scanInterface.onRfidScanned(it)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    override fun getCountRFIDTickets(): Int {
        return try {
            currentRfidArgs.tickets.size
        } catch (error:Exception) {
            error.printStackTrace()
            0
        }
    }

}
