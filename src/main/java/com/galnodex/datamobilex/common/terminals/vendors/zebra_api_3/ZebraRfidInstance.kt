/*
 * Connects to a Zebra RFID reader through the api3 Readers SDK, trying the serial service
 * transport first and falling back to Bluetooth when that throws, then configures antenna 1 and
 * reports connection status to the owning ZebraRFIDApi3 (baseRfid). A handheld trigger press sets
 * looper and starts an inventory cycle that re-posts itself on the main looper. Tag-read events
 * add distinct EPCs to tagsToSend and new tickets to mCurrentRFIDArgs while looper is true.
 * Trigger release clears looper, stops the cycle and sends the collected EPCs. initSDK must run
 * before any inventory call, and configureReader runs only right after a fresh connect.
 */
package com.galnodex.datamobilex.common.terminals.vendors.zebra_api_3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.zebra.rfid.api3.ENUM_TRANSPORT
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE
import com.zebra.rfid.api3.INVENTORY_STATE
import com.zebra.rfid.api3.InvalidUsageException
import com.zebra.rfid.api3.OperationFailureException
import com.zebra.rfid.api3.RFIDReader
import com.zebra.rfid.api3.ReaderDevice
import com.zebra.rfid.api3.Readers
import com.zebra.rfid.api3.RfidEventsListener
import com.zebra.rfid.api3.RfidReadEvents
import com.zebra.rfid.api3.RfidStatusEvents
import com.zebra.rfid.api3.SESSION
import com.zebra.rfid.api3.SL_FLAG
import com.zebra.rfid.api3.START_TRIGGER_TYPE
import com.zebra.rfid.api3.STATUS_EVENT_TYPE
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE
import com.zebra.rfid.api3.TriggerInfo

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Receives reader appear and disappear callbacks once getAvailableReader has called
 * Readers.attach(this). Most paths dereference baseRfid with !!, so the owner passed in is
 * expected to be non-null.
 */
@Suppress("MissingPermission")
class ZebraRfidInstance(mHardScanner: ZebraRFIDApi3?, mContext: Context?) :
    Readers.RFIDReaderEventHandler {
    val TAG = "RFID_SAMPLE"
    /**
     * True while the trigger is held. It gates read-event handling, the re-posting of
     * scannerHandler and the wait coroutine. It starts true, so reads that arrive before the first
     * press are still processed.
     */
    private var looper: Boolean = true
    /**
     * Accumulates one ticket per distinct EPC across trigger sessions; no method in this class
     * clears it.
     */
    var mCurrentRFIDArgs: RFIDArgs = RFIDArgs()
    private var readers: Readers? = null
    private var readerDevice: ReaderDevice? = null
    private var reader: RFIDReader? = null
    private var eventHandler: EventHandler? = null
    private var availableRFIDReaderList: ArrayList<ReaderDevice>? = null
    /**
     * Used as an index into the reader's transmit power table. configureReader lowers it to the
     * table's last index, and MIN and MAX are only returned by the getters below.
     */
    private var ANTENNA_POWER: Int = 250
    private val MAX_ANTENNA_POWER = 250
    private val MIN_ANTENNA_POWER = 30
    var triggerMode = true
    /**
     * Consulted only when more than one reader is available, to pick the device whose name
     * matches.
     */
    private var readername = "RFD8500123"
    /**
     * scannerHandler is posted here, so every inventory step after the first runs on the main
     * thread.
     */
    var handler = Handler(Looper.getMainLooper())
    /**
     * EPCs seen since the last stopInventory. Duplicates collapse, and its size is what
     * ticketCount reports.
     */
    private val tagsToSend = HashSet<String>()
    private var baseRfid: ZebraRFIDApi3? = mHardScanner
    var context: Context? = mContext
    private fun setAntennaPower(antenna_power: Int) {
        this.ANTENNA_POWER = antenna_power
    }

    /**
     * The first call builds Readers and then connects. Later calls only retry the connection
     * through the existing Readers object.
     */
    fun initSDK() {
        Log.d(TAG, "InitSDK")
        if (readers == null) {
            createInstanceTask()
        } else {
            connectionTask()
        }
    }

    fun antennaPower(): Int {
        return ANTENNA_POWER
    }

    fun maxAntennaPower(): Int {
        return MAX_ANTENNA_POWER
    }

    fun minAntennaPower(): Int {
        return MIN_ANTENNA_POWER
    }

    /**
     * Always returns true. After the Bluetooth fallback the owner's isDispatchKeyDevice is turned
     * off, and the reader list is read again in getAvailableReader.
     */
    private fun createInstanceTask(): Boolean {
        Log.d(TAG, "CreateInstanceTask")
        var ex: InvalidUsageException? = null
        try {
            readers = Readers(context, ENUM_TRANSPORT.SERVICE_SERIAL)
            availableRFIDReaderList = readers!!.GetAvailableRFIDReaderList()
            ex = null
        } catch (e: InvalidUsageException) {
            ex = e
            e.printStackTrace()
        }
        if (ex != null) {
            readers!!.Dispose()
            readers = null
            readers = Readers(context, ENUM_TRANSPORT.BLUETOOTH)
            baseRfid!!.isDispatchKeyDevice = false
        }
        connectionTask()
        return true
    }

    /**
     * Does nothing when baseRfid is null, and any exception is reported as CONNECT_ERROR.
     * getAvailableReader never clears reader, so a reader found on an earlier call is still tried
     * when the current list is empty.
     */
    private fun connectionTask() {
        if (baseRfid != null) {
            try {
                var scannerStatus: ScannerStatus?
                getAvailableReader()
                // Both flags follow the result of connect(). The status passed to setRFIDStatus
                // carries that result.
                if (reader != null) {
                    scannerStatus = connect()
                    baseRfid!!.isRFIDConnected = scannerStatus == ScannerStatus.CONNECTED
                    baseRfid!!.canChangeRfidPower = scannerStatus == ScannerStatus.CONNECTED
                } else {
                    scannerStatus = ScannerStatus.CONNECT_ERROR
                    baseRfid!!.isRFIDConnected = false
                    baseRfid!!.canChangeRfidPower = false
                }
                baseRfid!!.setRFIDStatus(scannerStatus!!)
            } catch (exception: Exception) {
                baseRfid!!.setRFIDStatus(ScannerStatus.CONNECT_ERROR)
            }
        }
    }

    @Synchronized
    private fun connect(): ScannerStatus? {
        // Returns CONNECTED both after a new connection and when the reader was already connected.
        // Only the new-connection path runs configureReader. An InvalidUsageException falls
        // through to the final CONNECT_ERROR.
        if (reader != null) {
            Log.d(TAG, "connect " + reader!!.getHostName())
            try {
                if (!reader!!.isConnected()) {
                    reader!!.connect()
                    configureReader()
                    return ScannerStatus.CONNECTED
                }
                return ScannerStatus.CONNECTED
            } catch (e: InvalidUsageException) {
                e.printStackTrace()
            } catch (e: OperationFailureException) {
                e.printStackTrace()
                Log.d(TAG, "OperationFailureException " + e.getVendorMessage())
                return ScannerStatus.CONNECT_ERROR
            }
        }
        return ScannerStatus.CONNECT_ERROR
    }

    private fun configureReader() {
        // With immediate start and stop triggers, inventory runs only between perform() and
        // stop(). Tag data is not attached to read events, so eventReadNotify pulls tags itself.
        // SDK exceptions are printed and swallowed, so connect still returns CONNECTED when
        // configuration stopped partway.
        Log.d(TAG, "ConfigureReader " + reader!!.getHostName())
        if (reader!!.isConnected()) {
            val triggerInfo = TriggerInfo()
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE)
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE)
            try {
                if (eventHandler == null)
                    eventHandler = EventHandler()
                reader!!.Events.addEventsListener(eventHandler)
                reader!!.Events.setHandheldEvent(true)
                reader!!.Events.setTagReadEvent(true)
                reader!!.Events.setAttachTagDataWithReadEvent(false)
                reader!!.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, triggerMode)
                reader!!.Config.setStartTrigger(triggerInfo.StartTrigger)
                reader!!.Config.setStopTrigger(triggerInfo.StopTrigger)
                // The transmit power is an index into the reader's power table. This keeps the
                // chosen index, capped at the last entry.
                ANTENNA_POWER =
                    minOf(ANTENNA_POWER, reader!!.ReaderCapabilities.getTransmitPowerLevelValues().size - 1)
                val antennaRfConfig = reader!!.Config.Antennas.getAntennaRfConfig(1)
                antennaRfConfig.setTransmitPowerIndex(ANTENNA_POWER)
                antennaRfConfig.setrfModeTableIndex(0)
                antennaRfConfig.setTari(0)
                reader!!.Config.Antennas.setAntennaRfConfig(1, antennaRfConfig)
                // Antenna 1 uses session S0, inventory state A and SL_ALL, and deleteAll removes
                // every pre-filter, so no tag is filtered out.
                val singulationControl = reader!!.Config.Antennas.getSingulationControl(1)
                singulationControl.setSession(SESSION.SESSION_S0)
                singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A)
                singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL)
                reader!!.Config.Antennas.setSingulationControl(1, singulationControl)
                reader!!.Actions.PreFilters.deleteAll()
            } catch (e2: InvalidUsageException) {
                e2.printStackTrace()
            } catch (e3: OperationFailureException) {
                e3.printStackTrace()
            }
        }
    }

    /**
     * Sets RFID and barcode trigger modes opposite to each other from triggerMode, then saveConfig
     * stores them on the reader. Call it after changing triggerMode; configureReader sets only the
     * RFID mode.
     */
    fun setTriggerMode() {
        try {
            if (reader != null) {
                if (reader!!.Config != null) {
                    reader!!.Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, triggerMode)
                    reader!!.Config.setTriggerMode(ENUM_TRIGGER_MODE.BARCODE_MODE, !triggerMode)
                    reader!!.Config.saveConfig()
                }
            }
        } catch (ex: InvalidUsageException) {
            ex.printStackTrace()
        } catch (ex2: OperationFailureException) {
            ex2.printStackTrace()
        }
    }

    @Throws(Exception::class)
    fun setAntennaConfig(powerValue: Int) {
        // The value is stored as a power-table index with no range check. When no reader is
        // connected, a successful reconnect runs configureReader, which applies it, capped at the
        // last index.
        setAntennaPower(powerValue)
        // When the reader is connected the index is applied at once, and SDK exceptions propagate
        // to the caller as declared by @Throws.
        if ((reader != null) && reader!!.isConnected()) {
            val antennaRfConfig = reader!!.Config.Antennas.getAntennaRfConfig(1)
            antennaRfConfig.setTransmitPowerIndex(ANTENNA_POWER)
            antennaRfConfig.setrfModeTableIndex(0)
            antennaRfConfig.setTari(0)
            reader!!.Config.Antennas.setAntennaRfConfig(1, antennaRfConfig)
        } else connectionTask()
    }

    @Synchronized
    private fun getAvailableReader() {
        Log.d(TAG, "GetAvailableReader")
        try {
            if (readers != null) {
                Readers.attach(this)
                if (readers!!.GetAvailableRFIDReaderList() != null) {
                    availableRFIDReaderList = readers!!.GetAvailableRFIDReaderList()
                    if (availableRFIDReaderList!!.size != 0) {
                        if (availableRFIDReaderList!!.size == 1) {
                            val next = availableRFIDReaderList!!.get(0)
                            readerDevice = next
                            reader = next!!.getRFIDReader()
                        } else {
                            for (next2 in availableRFIDReaderList!!) {
                                if (next2.getName() == readername) {
                                    readerDevice = next2
                                    reader = next2.getRFIDReader()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: InvalidUsageException) {
            e.printStackTrace()
        }
    }

    /**
     * Any reader appearing triggers a new connection attempt.
     */
    override fun RFIDReaderAppeared(readerDevice: ReaderDevice) {
        Log.d(TAG, "RFIDReaderAppeared " + readerDevice.getName())
        connectionTask()
    }

    override fun RFIDReaderDisappeared(readerDevice: ReaderDevice) {
        // Disconnects only when the departing device's name equals the current reader's host name.
        if (readerDevice.getName() == reader?.getHostName()) {
            disconnect()
        }
    }

    /**
     * Guard used by performInventory and stopInventory before they touch reader.
     */
    private fun isReaderConnected(): Boolean {
        if ((reader != null) && reader!!.isConnected()) {
            return true
        }
        Log.d(TAG, "reader is not connected")
        return false
    }

    /**
     * SDK listener. Read events fetch up to 100 tags per notification and are ignored while looper
     * is false.
     */
    inner class EventHandler : RfidEventsListener {
        override fun eventReadNotify(e: RfidReadEvents) {
            if (looper) {
                val readTagsEx = reader!!.Actions.getReadTagsEx(100)
                for (i in 0 until readTagsEx.getLength()) {
                    val rFIDTicket = RFIDTicket()
                    // ticketCount becomes the number of distinct EPCs seen this session, not the
                    // number of reads.
                    tagsToSend.add(readTagsEx.getTags()[i].getTagID())
                    rFIDTicket.epcid = readTagsEx.getTags()[i].getTagID()
                    rFIDTicket.rssi = readTagsEx.getTags()[i].getPeakRSSI().toString()
                    val isexist = checkIsExist(rFIDTicket.epcid!!)
                    baseRfid!!.ticketCount = tagsToSend.size
                    baseRfid!!.setRFIDStatus(ScannerStatus.SCANNING)
                    // substring(1) drops the first character of the RSSI text (the sign) and
                    // commas become dots. Example: "-52" becomes "52", which maps to 46 percent.
                    if (baseRfid!!.sendItRssi(rFIDTicket)) {
                        val rFIDArgs = RFIDArgs()
                        val locationProgress =
                            rFIDTicket.rssi!!.substring(1).replace(",", ".")
                                .getPercentLocation()
                        rFIDArgs.percentToTicket = locationProgress
                        baseRfid!!.sendRFID(rFIDArgs)
                    }
                    // A ticket is added only for an EPC not already held. Because checkIsExist
                    // returns -1 for an empty EPC, empty EPCs are always added.
                    if (isexist == -1)
                        mCurrentRFIDArgs.tickets.add(rFIDTicket)
                }
            }
        }

        override fun eventStatusNotify(rfidStatusEvents: RfidStatusEvents) {
            // Trigger events are handled only while triggerMode is true. A press starts the cycle
            // with SCANNING status. A release removes the pending post before stopInventory sends
            // the results.
            if (((rfidStatusEvents.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) && triggerMode)) {

                if (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                    looper = true
                    startLoopSound()
                    baseRfid!!.setRFIDStatus(ScannerStatus.SCANNING)
                    performInventory()
                }

                if (rfidStatusEvents.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                    looper = false
                    handler.removeCallbacks(scannerHandler)
                    baseRfid!!.setRFIDStatus(ScannerStatus.CONNECTED)
                    stopInventory()
                }
            }
        }
    }

    /**
     * Disconnect
     */
    @Synchronized
    fun disconnect() {
        Log.d(TAG, "disconnect ${reader}")
        // The owner is marked disconnected first, even when reader is null. reader is kept, so a
        // later connectionTask can reconnect the same object. No exception escapes.
        baseRfid!!.isRFIDConnected = false
        try {
            if (reader != null) {
                reader!!.Events.removeEventsListener(eventHandler)
                reader!!.disconnect()
            }
        } catch (e: InvalidUsageException) {
            e.printStackTrace()
        } catch (e2: OperationFailureException) {
            e2.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Synchronized
    fun dispose() {
        // Nulls reader and disposes Readers without calling disconnect, so the next initSDK
        // rebuilds everything through createInstanceTask.
        try {
            if (readers != null) {
                reader = null
                readers!!.Dispose()
                readers = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inventory
     */
    @Synchronized
    fun performInventory() {
        // Runs the first step synchronously on the caller's thread. Later steps come from the
        // handler.
        if (!isReaderConnected()) return
        try {
            scannerHandler.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val scannerHandler = object : Runnable {
        override fun run() {
            try {
                // Each cycle stops any running inventory before performing a new one, so at most
                // one inventory is active.
                if (looper) {
                    reader!!.Actions.Inventory.stop()
                    reader!!.Actions.Inventory.perform()
                } else {
                    reader!!.Actions.Inventory.stop()
                }
            } catch (e: InvalidUsageException) {
                e.printStackTrace()
            } catch (e: OperationFailureException) {
                e.printStackTrace()
            }
            // Re-posts itself every 100 ms on the main looper while looper is true. Trigger
            // release clears looper and removes the pending post, which ends the cycle.
            if (looper) handler.postDelayed(this, 100)
        }
    }

    /**
     * Stop Inventory
     */
    @Synchronized
    fun stopInventory() {
        try {
            // ticketCount is reset before the connection check. If the reader is disconnected,
            // tagsToSend keeps its EPCs, and they are sent with the next session's results.
            baseRfid!!.ticketCount = 0
            if (!this.isReaderConnected()) return
            sendResult()
            // On the search screen, tag locationing is stopped instead of inventory, and the
            // owner's search state is dropped.
            if (!this.isSearchEpcFragment()) {
                this.reader!!.Actions.Inventory.stop()
            } else {
                this.reader!!.Actions.TagLocationing.Stop()
                this.baseRfid!!.onStopRFIDLocate()
                this.baseRfid?.deleteRfidSearchInfo()
            }
        } catch (e: InvalidUsageException) {
            e.printStackTrace()
        } catch (e: OperationFailureException) {
            e.printStackTrace()
        }

    }

    private fun isSearchEpcFragment(): Boolean {
        return this.baseRfid?.isSearchFragment ?: false
    }

    /**
     * Each ticket carries only its EPC, with no RSSI. An empty set still sends an RFIDArgs with no
     * tickets.
     */
    private fun sendResult() {
        val arg = RFIDArgs()
        for (s in tagsToSend) {
            val ticket = RFIDTicket()
            ticket.epcid = s
            arg.tickets.add(ticket)
        }
        baseRfid!!.sendRFID(arg)
        tagsToSend.clear()
    }

    /**
     * Each press launches one GlobalScope coroutine on the main dispatcher. It checks looper every
     * 100 ms and ends once a release sets it false.
     */
    fun startLoopSound() {
        GlobalScope.launch(Dispatchers.Main) {
            while (looper) {
                delay(100)
            }
        }
    }

    /**
     * Falls back to 0 if reading the size throws.
     */
    private fun getCountRFIDTickets(): Int {
        return try {
            mCurrentRFIDArgs.tickets.size
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    // Maps an RSSI magnitude (30..71) to a 100..0 percent proximity value
    private fun String.getPercentLocation(): Int {
        var percent = 0
        try {
            // The input is a positive magnitude, negated here. Worked values: "25" gives -25,
            // above -30, so 100. "80" gives 0. "52" gives (19 / 41) * 100 = 46.3, rounded to 46.
            // Unparsable text is caught, leaving 0.
            val rssi = 0.0 - this.toDouble()
            if (rssi > -30.0) return 100
            if (rssi < -71.0) return 0
            var result = (rssi - -71.0) / 41.0 * 100
            if (result > 100.0) result = 100.0
            percent = result.roundToInt().absoluteValue
        } catch (ex: Exception) {
        }
        return percent
    }

    /**
     * Linear scan over mCurrentRFIDArgs that returns the first index with the same EPC, or -1 when
     * the EPC is empty or absent.
     */
    private fun checkIsExist(strEPC: String): Int {
        if (strEPC.isEmpty()) return -1
        for (i in 0 until getCountRFIDTickets()) {
            if (strEPC == mCurrentRFIDArgs!!.tickets.get(i).epcid) {
                return i
            }
        }
        return -1
    }
}
