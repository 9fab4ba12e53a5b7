/*
 * Adapts a ZebraRfidInstance, built in init from the application context, to the BaseRFID
 * contract. connectToRFIDScanner reports CONNECTING and, when not yet connected, calls initSDK in
 * a GlobalScope coroutine; a failure there goes through setRFIDStatus. setRFIDStatus updates the
 * shared status and connection flags inherited from BaseRFID, then notifies the RFIDInterface on
 * the main thread. Scan results reach the interface through sendRFID on the Activity's UI thread.
 * closeRFIDScanner stops inventory while scanning, then disconnects and disposes the instance.
 */
package com.galnodex.datamobilex.common.terminals.vendors.zebra_api_3

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID
import com.galnodex.datamobilex.common.terminals.vendors.RFIDInterface

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZebraRFIDApi3(mContext: Context?, rfidInterface: RFIDInterface?) : BaseRFID() {

    private var maxAntennaPower = 25
    private var minAntennaPower = 5
    private var antennaPower = 0
    var ticketCount = 0
    var context: Context? = null

    private var rfidInstance: ZebraRfidInstance? = null
    private var rfidInterface: RFIDInterface? = null

    fun setMaxAntennaPower(maxAntennaPower: Int) {
        this.maxAntennaPower = maxAntennaPower
    }

    override fun getMaxAntennaPower(): Int {
        // Reads the limit from the instance; 1 is returned only when no instance exists.
        return this.rfidInstance?.maxAntennaPower() ?: 1
    }

    fun setMinAntennaPower(minAntennaPower: Int) {
        this.minAntennaPower = minAntennaPower
    }

    override fun getMinAntennaPower(): Int {
        return this.rfidInstance?.minAntennaPower() ?: 1
    }

    fun setAntennaPower(antennaPower: Int) {
        this.antennaPower = antennaPower
    }

    override fun getAntennaPower(): Int {
        return this.rfidInstance?.antennaPower() ?: 0
    }

    /**
     * Assigns the flag on the instance before calling setTriggerMode; both steps are skipped when
     * there is no instance.
     */
    override fun openClose2DScan(rfid: Boolean) {
        rfidInstance?.triggerMode = rfid
        rfidInstance?.setTriggerMode()
    }

    override fun onStartRFIDScan() {
    }

    override fun onStopRFIDScan() {
    }

    override fun onStartRFIDLocate(mTicket: String?) {
    }

    override fun setActivityContext(mContext: Context) {
        context = mContext
    }

    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        this.rfidInterface = mInterface
    }

    override fun reconnectAndSetAntennaPower(power: Int) {
        try {
            // A power of 0 is sent as 1, and every other value passes unchanged. A null instance
            // throws here, and the exception is only printed.
            rfidInstance!!.setAntennaConfig(if(power==0) 1 else power)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true in every case, so the result says nothing about whether the connection
     * succeeded. CONNECTING is reported before the connected check.
     */
    override fun connectToRFIDScanner(): Boolean {
        rfidInterface?.onRfidStatusChanged(ScannerStatus.CONNECTING)
        if (!isRFIDConnected) connectToRFID()
        return true
    }

    private fun connectToRFID() {
        // The coroutine runs off the main thread, so this CONNECTING callback reaches the listener
        // on a background thread.
        GlobalScope.launch {
            rfidInterface?.onRfidStatusChanged(ScannerStatus.CONNECTING)
            try {
                rfidInstance?.initSDK()
            } catch (e: Exception) {
                setRFIDStatus(ScannerStatus.CONNECT_ERROR)
            }
        }
    }

    override fun closeRFIDScanner() {
        try {
            // Inventory is stopped only while the status is SCANNING, and always before disconnect
            // and dispose.
            if (currentRFIDStatus == ScannerStatus.SCANNING) {
                rfidInstance!!.stopInventory()
            }
            rfidInstance!!.disconnect()
            rfidInstance!!.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendItRssi(ticket: RFIDTicket): Boolean {
        // True only in search mode when the ticket's EPC equals searchRfidTicket.
        return if (isSearchFragment) searchRfidTicket == ticket.epcid
        else false
    }

    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            val ma = (context as? Activity)
            // When context is not an Activity, the result is dropped without notice.
            ma?.runOnUiThread {
                if (rfidArgs != null) {
                    rfidInterface?.onRfidScanned(rfidArgs)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCountRFIDTickets(): Int {
        return ticketCount
    }

    fun setRFIDStatus(status: ScannerStatus) {
        checkRFIDStatus()
        currentRFIDStatus = status
        // Runs after the assignment so that it resets the flags according to the new status.
        checkRFIDState()
        // Posted through the Activity when there is one, otherwise through the main looper.
        val activity = context as? Activity
        // The runnable reads currentRFIDStatus when it runs, not when it is posted, so a later
        // call made before it runs changes the value delivered.
        val notify = Runnable {
            rfidInterface?.onRfidStatusChanged(
                currentRFIDStatus
            )
        }
        if (activity != null) activity.runOnUiThread(notify)
        else Handler(Looper.getMainLooper()).post(notify)
    }

    private fun checkRFIDState() {
        // Any of these three statuses clears the connected, charging and scanning flags and sets
        // the battery level to -1.
        if (currentRFIDStatus == ScannerStatus.NOT_CONNECTED ||
            currentRFIDStatus == ScannerStatus.WAS_DISCONNECTED ||
            currentRFIDStatus == ScannerStatus.CONNECT_ERROR
        ) {
            isRFIDConnected = false
            rFIDBatteryLevel = -1
            isRFIDCharging = false
            isRFIDScanning = false
        }
    }

    private fun checkRFIDStatus() {
        // SCANNING becomes WAS_DISCONNECTED when not connected and CONNECTED otherwise. Other
        // statuses are left as they are.
        if (currentRFIDStatus == ScannerStatus.SCANNING) {
            if (!isRFIDConnected) {
                currentRFIDStatus = ScannerStatus.WAS_DISCONNECTED
            } else {
                currentRFIDStatus = ScannerStatus.CONNECTED
            }
        }
    }

    init {
        canLocateRfidTag = true
        hasRFID = true
        context = mContext
        this.rfidInterface = rfidInterface
        // A null mContext throws here. The instance is built last and receives the application
        // context, not the Activity.
        val appContext = context!!.applicationContext
        rfidInstance = ZebraRfidInstance(this, appContext)
    }
}
