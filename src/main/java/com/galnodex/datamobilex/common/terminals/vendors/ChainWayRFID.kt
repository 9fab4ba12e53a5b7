/*
 * Drives a UART UHF RFID reader through connection, tag inventory and result delivery.
 * connectToRFIDScanner obtains the reader, builds a Handler on the calling thread and runs
 * initialize on an IO coroutine. onStartRFIDScan starts inventory and an IO loop that posts each
 * tag as "epc@rssi" to that handler. The handler deduplicates tags into mCurrentRFIDArgs and, in
 * search mode, sends a proximity percentage for the searched tag. onStopRFIDScan delivers the
 * collected list on the UI thread, and the isRFIDConnected and isRFIDScanning flags decide which
 * of these steps may run.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.rscja.deviceapi.RFIDWithUHFUART
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID
import java.util.EmptyStackException
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ChainWayRFID(var context: Context, private var mScanInterface: RFIDInterface) : BaseRFID() {
    var mReader: RFIDWithUHFUART? = null
    private var mCurrentRFIDArgs: RFIDArgs
    /**
     * Last power written successfully by reconnectAndSetAntennaPower; getAntennaPower falls back
     * to it when the reader reports -1.
     */
    private var savedPower: Int = 0
    /**
     * Bound to the Looper of the thread that calls connectToRFIDScanner, so tag parsing and list
     * updates run there rather than on the IO thread.
     */
    var handler: Handler? = null

    override val isCanChangePower: Boolean = true
    private val maxAntennaPower: Int = 30
    private val minAntennaPower: Int = 5
    private var antennaPower = 0

    override fun getMaxAntennaPower(): Int {
        return maxAntennaPower
    }

    override fun getMinAntennaPower(): Int {
        return minAntennaPower
    }

    fun setAntennaPower(antennaPower: Int) {
        this.antennaPower = antennaPower
    }

    /**
     * Returns 0 with no reader or on an exception, and savedPower when the reader answers -1;
     * after setting 20, a -1 read yields 20.
     */
    override fun getAntennaPower(): Int {
        var power = 0
        try {
            if (mReader != null) {
                power = mReader!!.power
                if (power == -1) {
                    power = savedPower
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return power
    }

    /**
     * Stops any running inventory before changing power. A false result from setPower throws
     * EmptyStackException and leaves savedPower unchanged.
     */
    @Throws(Exception::class)
    override fun reconnectAndSetAntennaPower(power: Int) {
        mReader!!.stopInventory()
        if (!mReader!!.setPower(power)) {
            throw EmptyStackException()
        } else {
            savedPower = power
        }
    }

    init {
        mCurrentRFIDArgs = RFIDArgs()
        hasRFID = true
        canLocateRfidTag = true
        canChangeRfidPower = true
    }

    override fun openClose2DScan(rfid: Boolean) {
    }

    /**
     * Returns true once a reader instance exists. isRFIDConnected and CONNECTED are set only when
     * initialize finishes later, and a failure there shows only as CONNECT_ERROR.
     */
    override fun connectToRFIDScanner(): Boolean {
        var result = false
        try {
            isRFIDConnected = false
            currentRFIDStatus = ScannerStatus.CONNECTING
            mScanInterface.onRfidStatusChanged(currentRFIDStatus)
            mReader = RFIDWithUHFUART.getInstance()
            if (mReader != null) {
                handler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        // Messages arriving after scanning stops are dropped, and the payload is
                        // split at the "@" inserted by onScanningProcess.
                        if (isRFIDScanning) {
                            val data = "${msg.obj}".split("@").toTypedArray()
                            addEPCToList(data[0], data[1])
                            if (!isSearchFragment) {
                                mScanInterface.onRfidTicketScanned()
                            }
                            if (currentRFIDStatus != ScannerStatus.SCANNING) {
                                currentRFIDStatus = ScannerStatus.SCANNING
                                mScanInterface.onRfidStatusChanged(currentRFIDStatus)
                            }
                        }
                    }
                }
                GlobalScope.launch(Dispatchers.IO + SupervisorJob()) {
                    initialize()
                }
                result = true
            } else {
                currentRFIDStatus = ScannerStatus.CONNECT_ERROR
                mScanInterface.onRfidStatusChanged(currentRFIDStatus)
                throw Exception("Null Instance RFID")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

    /**
     * Clearing isRFIDScanning also ends the polling loop at its next check. Nothing happens when
     * not connected.
     */
    override fun closeRFIDScanner() {
        if (isRFIDConnected) {
            isRFIDConnected = false
            isRFIDScanning = false
            currentRFIDStatus = ScannerStatus.NOT_CONNECTED
            mScanInterface.onRfidStatusChanged(currentRFIDStatus)
            mReader!!.free()
        }
    }

    /**
     * Runs only when connected and idle. It clears the previous session's tickets and sets
     * isRFIDScanning before launching the loop, which exits as soon as it sees the flag false.
     */
    override fun onStartRFIDScan() {
        if (isRFIDConnected && !isRFIDScanning) {
            try {
                currentRFIDStatus = ScannerStatus.SCANNING
                mScanInterface.onRfidStatusChanged(currentRFIDStatus)
                mCurrentRFIDArgs.clearData()
                mReader!!.startInventoryTag()
                isRFIDScanning = true
                onScanningProcess()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Polls the reader buffer continuously on IO until isRFIDScanning turns false, skipping null
     * reads.
     */
    private fun onScanningProcess() {
        GlobalScope.launch(Dispatchers.IO) {
            while (isRFIDScanning) {
                val tag = mReader!!.readTagFromBuffer()
                if (tag != null) {
                    val ds = RFIDTicket()
                    ds.epcid = tag.epc
                    ds.rssi = tag.rssi

                    val msg = handler!!.obtainMessage()
                    msg.obj = "${ds.epcid}@${ds.rssi}"
                    handler!!.sendMessage(msg)
                }
            }
        }
    }


    override fun onStopRFIDScan() {
        if (isRFIDConnected && isRFIDScanning) {
            try {
                currentRFIDStatus = ScannerStatus.CONNECTED
                mScanInterface.onRfidStatusChanged(currentRFIDStatus)
                mReader!!.stopInventory()
                isRFIDScanning = false
                sendRFID(mCurrentRFIDArgs)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * A match with searchRfidTicket sends a separate RFIDArgs holding only percentToTicket, on
     * every read. The list keeps the first reading of each EPC, so later RSSI values are not
     * stored.
     */
    private fun addEPCToList(strEPC: String, rssi: String) {
        if (!TextUtils.isEmpty(strEPC)) {
            val index = checkIsExist(strEPC)
            val rfidTicket = RFIDTicket()
            rfidTicket.epcid = strEPC
            rfidTicket.rssi = rssi
            if (sendItRssi(rfidTicket)) {
                val rfidT = RFIDArgs()
                // Drops the first character and turns a decimal comma into a point, so "-50,3"
                // becomes "50.3".
                val percent = rssi.substring(1).replace(",", ".")
                rfidT.percentToTicket = getPercentLocation(percent)
                sendRFID(rfidT)
                mScanInterface.onRfidTicketScanned()
            }
            if (index == -1) {
                mCurrentRFIDArgs.tickets.add(rfidTicket)
            }
        }
    }

    /**
     * Maps strength linearly from -25.6 (100) to -70.0 (0), clamped at both ends. For "50.3":
     * -50.3 gives (-50.3+25.6)/0.444 = -55.6, abs minus 100 = -44.4, rounded and made positive =
     * 44. Unparseable text gives 0.
     */
    private fun getPercentLocation(rssi: String): Int {
        try {
            val sign = -(rssi.toDouble())
            if (sign > -25.6) {
                return 100
            }
            if (sign < -70.0) {
                return 0
            }

            val rest = abs(((sign + 25.6) / (44.4 / 100.0))) - 100.0
            return rest.roundToInt().absoluteValue
        } catch (e: Exception) {
            return 0
        }
    }

    private fun sendItRssi(rfidTicket: RFIDTicket): Boolean {
        return if (isSearchFragment) {
            searchRfidTicket == rfidTicket.epcid
        } else {
            false
        }
    }

    /**
     * Returns the index of the first ticket with this EPC, or -1 for null, empty or unseen EPCs.
     */
    private fun checkIsExist(strEPC: String?): Int {
        var existFlag = -1
        if (strEPC == null || strEPC.isEmpty()) {
            return existFlag
        }
        val tagCount: Int = getCountRFIDTickets()
        if (tagCount > 0) {
            for (i in 0 until tagCount) {
                if (strEPC == this.mCurrentRFIDArgs.tickets[i].epcid) {
                    existFlag = i
                    break
                }
            }
        }
        return existFlag
    }

    /**
     * Отправка данных о RFID тикете во фрагменты.
     */
    override fun sendRFID(rfidArgs: RFIDArgs?) {
        // Delivers only when context is an Activity, posting to its UI thread; a null rfidArgs is
        // ignored.
        try {
            val activity: Activity? = context as? Activity
            activity?.runOnUiThread {
                if (rfidArgs != null) {
                    mScanInterface.onRfidScanned(rfidArgs)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setActivityContext(mContext: Context) {
        context = mContext
    }


    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        mScanInterface = mInterface
    }

    override fun getCountRFIDTickets(): Int {
        var tagCount = 0
        try {
            tagCount = mCurrentRFIDArgs.tickets.size
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tagCount
    }


    /**
     * Catches Throwable, so any init failure becomes CONNECT_ERROR and isRFIDConnected stays
     * false.
     */
    fun initialize() {
        mScanInterface.onRfidStatusChanged(ScannerStatus.CONNECTING)
        try {
            mReader!!.init()
            isRFIDConnected = true
            currentRFIDStatus = ScannerStatus.CONNECTED
            mScanInterface.onRfidStatusChanged(currentRFIDStatus)
        } catch (e: Throwable) {
            mScanInterface.onRfidStatusChanged(ScannerStatus.CONNECT_ERROR)
        }
    }
}
