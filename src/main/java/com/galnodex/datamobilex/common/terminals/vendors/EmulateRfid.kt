/*
 * Emulates an RFID reader without hardware by reporting connection status changes to an
 * RFIDInterface and forwarding RFIDArgs built from app broadcasts. connectToRFIDScanner registers
 * a receiver for RFID_ACTION and finishes connecting on an IO coroutine. Each broadcast turns its
 * "Signal" extra into a percentToTicket value. Start and stop calls toggle a scanning flag:
 * stopping sends the accumulated currentRfidArgs and drops the coroutine scope, which the next
 * connect recreates. Results reach the interface only through an Activity's UI thread.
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
import com.galnodex.datamobilex.common.terminals.BaseRFID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class EmulateRfid(context: Context, scanInterface: RFIDInterface) : BaseRFID() {
    var context: Context = context
    var scanInterface: RFIDInterface = scanInterface
    private val RFID_ACTION = "com.galnodex.rfid.SCANNED"
    private val SIGNAL_ARG = "Signal"
    /**
     * Start clears this object, stop sends it, and getCountRFIDTickets counts its tickets.
     */
    var currentRfidArgs: RFIDArgs = RFIDArgs()
    init {
        hasRFID = true
        canLocateRfidTag = true
        canChangeRfidPower = true
    }

    private var rfidCoroutineScope: CoroutineScope? =
        CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val rfidReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return
            if (intent.action == RFID_ACTION) {
                val signal = intent.getStringExtra(SIGNAL_ARG)
                // The extra is trimmed before parsing, so " 42 " gives 42; a missing or
                // non-numeric value such as "abc" gives 0.
                val args = RFIDArgs(percentToTicket = signal?.trim()?.toIntOrNull() ?: 0)
                sendRFID(args)
            }
        }
    }

    /**
     * Only the stored context changes; the receiver stays registered where it was, while
     * closeRFIDScanner unregisters from whichever context is current when it runs.
     */
    override fun setActivityContext(mContext: Context) {
        context = mContext
    }

    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        scanInterface = mInterface
    }

    override fun connectToRFIDScanner(): Boolean {
        var result = false
        try {
            isRFIDConnected = false
            currentRFIDStatus = ScannerStatus.CONNECTING
            scanInterface.onRfidStatusChanged(currentRFIDStatus)
            val intentFilter = IntentFilter()
            intentFilter.addAction(RFID_ACTION)
            context.registerReceiver(rfidReceiver, intentFilter)
            // onStopRFIDScan nulls the scope, so it is rebuilt here when connecting again.
            if (rfidCoroutineScope == null) {
                rfidCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            }
            rfidCoroutineScope?.launch {
                initialize()
            }
            // true means the setup was launched; the CONNECTED status arrives later, from
            // initialize.
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun initialize() {
        // This runs on the IO thread, so the interface receives CONNECTING a second time, followed
        // by CONNECTED, off the main thread.
        scanInterface.onRfidStatusChanged(ScannerStatus.CONNECTING)
        try {
            isRFIDConnected = true
            currentRFIDStatus = ScannerStatus.CONNECTED
            scanInterface.onRfidStatusChanged(currentRFIDStatus)
        } catch (e: Exception) {
            Log.e("INITTASK", e.message ?: "")
        }
    }

    override fun closeRFIDScanner() {
        // The NOT_CONNECTED status is reported only when the reader was connected, so repeated
        // closes notify the interface once.
        if(isRFIDConnected) {
            isRFIDConnected = false
            currentRFIDStatus = ScannerStatus.NOT_CONNECTED
            scanInterface.onRfidStatusChanged(currentRFIDStatus)
        }
        try {
            context.unregisterReceiver(rfidReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onStartRFIDScan() {
        // Ignored unless the reader is connected and not already scanning, so a second start does
        // not clear the collected data.
        if (!isRFIDConnected || isRFIDScanning) return
        try {
            currentRfidArgs.clearData()
            isRFIDScanning = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStopRFIDScan() {
        if (!isRFIDConnected || !isRFIDScanning) return
        try {
            isRFIDScanning = false
            sendRFID(currentRfidArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if sending fails, so the scope is always dropped after a real stop.
            rfidCoroutineScope = null
        }
    }

    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            // With a non-Activity context, no delivery happens at all, and null args are skipped
            // as well.
            val activity = if (context is Activity) context as Activity else null
            activity?.runOnUiThread {
                rfidArgs?.let { scanInterface.onRfidScanned(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the ticket list size, falling back to 0 if that read throws.
     */
    override fun getCountRFIDTickets(): Int = try {
        currentRfidArgs.tickets.size
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}
