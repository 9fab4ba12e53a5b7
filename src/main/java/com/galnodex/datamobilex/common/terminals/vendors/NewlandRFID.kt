/*
 * Drives a UHF RFID reader through a vendor manager and reports tags and status changes to an
 * RFIDInterface. Connecting registers a broadcast receiver and powers the reader on in a
 * background coroutine, while start and stop switch tag inventory on and off. Tags arrive as
 * broadcasts and pass through handleTagInfo. In normal mode they are gathered into currentRFIDArgs
 * and sent as one batch on stop. On a search screen, a read of the searched EPC is instead turned
 * into a proximity percentage and sent at once. Every status change goes through setRfidStatus.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.nlscan.android.uhf.TagInfo
import com.nlscan.android.uhf.UHFManager
import com.nlscan.android.uhf.UHFReader
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID
import com.galnodex.datamobilex.core.ext.registerExportedBroadcastReceiver

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class NewlandRFID(var context: Context, private var rfidInterface: RFIDInterface) : BaseRFID() {

    override val isCanChangePower = true
    override fun getMaxAntennaPower() = 3000
    override fun getMinAntennaPower() = 500
    private var uhfManager: UHFManager? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * This is non-null only between onStartRFIDScan and onStopRFIDScan or closeRFIDScanner. While
     * it is null, the safe calls drop any tag that arrives.
     */
    private var currentRFIDArgs: RFIDArgs? = null

    /**
     * These are the bounds on RSSI magnitude used by getPercentLocation; readings outside them map
     * to 100 or 0.
     */
    private val maxRssiLimit = 90.0
    private val minRssiLimit = 35.0

    companion object {
        private const val ACTION_UHF_RESULT_SEND = "nlscan.intent.action.uhf.ACTION_RESULT"
        private const val EXTRA_TAG_INFO = "tag_info"
        private const val JSON_PARAM_POWER_KEY = "RF_ANTPOWER"
        private const val JSON_PARAM_POWER_ANTENNA_KEY = "antid"
        private const val JSON_PARAM_POWER_READ_KEY = "readPower"
        private const val JSON_PARAM_POWER_WRITE_KEY = "writePower"
        private const val JSON_PARAM_RF_POWER_KEY = "PARAM_RF_ANTPOWER"
    }

    private val ticketsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ACTION_UHF_RESULT_SEND == intent?.action) {
                // Each element of the parcelable array is handled on its own, and elements that
                // are not TagInfo are skipped.
                intent?.getParcelableArrayExtra(EXTRA_TAG_INFO)?.forEach {
                    if (it is TagInfo) handleTagInfo(it)
                }
            }
        }
    }

    override fun getAntennaPower() = readAntennaPower()

    override fun connectToRFIDScanner(): Boolean {
        setRfidStatus(ScannerStatus.CONNECTING)
        // The method returns true at once. CONNECTED is set only after the IO work finishes, so
        // callers learn of the connection through onRfidStatusChanged.
        coroutineScope.launch(Dispatchers.IO) {
            context.registerExportedBroadcastReceiver(ticketsReceiver, IntentFilter(ACTION_UHF_RESULT_SEND))
            uhfManager = UHFManager.getInstance()
            uhfManager?.setPromptSoundEnable(false)
            uhfManager?.powerOn()
            setRfidStatus(ScannerStatus.CONNECTED)
        }
        return true
    }

    override fun closeRFIDScanner() {
        context.unregisterReceiver(ticketsReceiver)
        currentRFIDArgs = null
        uhfManager?.powerOff()
        setRfidStatus(ScannerStatus.WAS_DISCONNECTED)
    }

    override fun onStartRFIDScan() {
        isRFIDScanning = true
        currentRFIDArgs = RFIDArgs()
        uhfManager?.startTagInventory()
        setRfidStatus(ScannerStatus.SCANNING)
    }

    override fun onStopRFIDScan() {
        isRFIDScanning = false
        setRfidStatus(ScannerStatus.CONNECTED)
        uhfManager?.stopTagInventory()
        // Tags gathered during the run are delivered once here. The buffer is then dropped, so a
        // later start begins empty.
        currentRFIDArgs?.let {
            sendRFID(it)
        }
        currentRFIDArgs = null
    }

    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            // Delivery needs an Activity context to reach the UI thread; with any other context
            // the result is not sent.
            val activity = context as? Activity
            activity?.runOnUiThread { rfidArgs?.let { rfidInterface.onRfidScanned(it) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRfidStatus(status: ScannerStatus) {
        // isRFIDConnected changes only on CONNECTED and WAS_DISCONNECTED; CONNECTING and SCANNING
        // leave it as it was.
        if (status == ScannerStatus.CONNECTED) isRFIDConnected = true
        else if (status == ScannerStatus.WAS_DISCONNECTED) isRFIDConnected = false
        // A repeated status is not reported, so setting SCANNING twice notifies the listener only
        // once.
        if (status != currentRFIDStatus) {
            currentRFIDStatus = status
            rfidInterface.onRfidStatusChanged(currentRFIDStatus)
        }
    }

    override fun reconnectAndSetAntennaPower(power: Int) {
        // This only writes the power setting; the reader is not powered off or on here.
        writeAntennaPower(power)
    }

    override fun setActivityContext(mContext: Context) {
        context = mContext
    }

    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        rfidInterface = mInterface
    }

    override fun getCountRFIDTickets(): Int {
        return this.currentRFIDArgs?.tickets?.size ?: 0
    }

    private fun isNeedSendItRssi(epcId: String): Boolean {
        return if (isSearchFragment) {
            // The result is true only on the search screen, and only for an EPC equal to
            // searchRfidTicket.
            searchRfidTicket == epcId
        } else false
    }

    private fun handleTagInfo(tagInfo: TagInfo) {
        if (isRFIDScanning) {
            // The EPC bytes become a hex string. That string is the key both for the search match
            // and for de-duplication.
            val epcIdStr = UHFReader.bytes_Hexstr(tagInfo.EpcId)
            epcIdStr?.let { epc ->
                // Search Fragments logic
                if (isSearchFragment) {
                    if (isNeedSendItRssi(epc)) {
                        rfidInterface.onRfidTicketScanned()
                        // The absolute value is taken because the limits are positive, so a
                        // reading of -62 is treated as 62.
                        val percent = getPercentLocation(abs(tagInfo.RSSI))
                        sendRFID(RFIDArgs(percentToTicket = percent))
                    }
                } else {
                    rfidInterface.onRfidTicketScanned()
                    // Only the first sighting of an EPC is stored, together with its RSSI at that
                    // moment. Later reads still call onRfidTicketScanned but leave the list
                    // unchanged.
                    var ticket = currentRFIDArgs?.tickets?.find { it.epcid == epc }
                    if (ticket == null) currentRFIDArgs?.tickets?.add(RFIDTicket(epcid = epc, rssi = tagInfo.RSSI.toString()))
                }
            }
        }
    }

    private fun readAntennaPower(): Int {
        var power = 0
        // RF_ANTPOWER holds a JSON array of per-antenna objects. Only the first object's readPower
        // is returned, and an empty array gives 0.
        val jsonStr = uhfManager?.allParams?.get(JSON_PARAM_POWER_KEY) as String
        val antParamJSONArray = JSONArray(jsonStr)
        if (antParamJSONArray.length() > 0) {
            val obj = antParamJSONArray.getJSONObject(0)
            power = obj.optInt(JSON_PARAM_POWER_READ_KEY, 0)
        }
        return power
    }

    private fun writeAntennaPower(value: Int) {
        val antParamArray = JSONArray()
        val rfAntParam = JSONObject()
        // A single entry for antenna 1, with the same value for read and write power, is written
        // back as the whole array.
        rfAntParam.put(JSON_PARAM_POWER_ANTENNA_KEY, 1)
        rfAntParam.put(JSON_PARAM_POWER_READ_KEY, value)
        rfAntParam.put(JSON_PARAM_POWER_WRITE_KEY, value)
        antParamArray.put(rfAntParam)
        uhfManager?.setParam(JSON_PARAM_POWER_KEY, JSON_PARAM_RF_POWER_KEY, antParamArray.toString())
    }

    // Maps the RSSI magnitude between the limits onto a 0..100 percentage
    private fun getPercentLocation(rssi: Int): Int {
        return try {
            // For example, rssi 62 gives (62 - 35) / (55 / 100) = 49.09, which rounds to 49. A
            // reading of 95 gives 100, and 30 gives 0.
            when {
                rssi.toDouble() > maxRssiLimit -> 100
                rssi.toDouble() < minRssiLimit -> 0
                else -> abs(((rssi - minRssiLimit) / ((maxRssiLimit - minRssiLimit) / 100)).roundToInt())
            }
        } catch (e: Exception) { 0 }
    }
}
