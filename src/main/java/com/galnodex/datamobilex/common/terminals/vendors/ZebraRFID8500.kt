/*
 * Drives a Bluetooth RFID reader through the ASCII SDK. It opens an RFCOMM socket to a paired
 * device, reads line-based replies on a background thread, and turns them into tag lists,
 * proximity, battery, trigger and status callbacks on RFIDInterface. connectToRFIDScanner starts a
 * coroutine that builds a ConnectRFIDThread, whose constructor opens the socket and creates the
 * GenericRFIDReader, and then starts that thread. Each line it reads goes through
 * GenericRFIDReader.dataReceivedFromBluetooth, is parsed by ASCIIProcessor, and is sent to this
 * class's response or notification handler. A repeating 10-second timer reconnects when the link
 * is down, and the base-class flags together with mCurrentRFIDArgs hold the state that all of
 * these paths share.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import com.motorolasolutions.ASCII_SDK.ASCIIProcessor
import com.motorolasolutions.ASCII_SDK.ASCIIUtil
import com.motorolasolutions.ASCII_SDK.Command
import com.motorolasolutions.ASCII_SDK.Command_GetDeviceInfo
import com.motorolasolutions.ASCII_SDK.Command_LocateTag
import com.motorolasolutions.ASCII_SDK.Command_Read
import com.motorolasolutions.ASCII_SDK.Command_abort
import com.motorolasolutions.ASCII_SDK.ENUM_MEMORY_BANK
import com.motorolasolutions.ASCII_SDK.ENUM_TRIGGER_ID
import com.motorolasolutions.ASCII_SDK.IMsg
import com.motorolasolutions.ASCII_SDK.MSG_TYPE
import com.motorolasolutions.ASCII_SDK.MetaData
import com.motorolasolutions.ASCII_SDK.NOTIFICATION_TYPE
import com.motorolasolutions.ASCII_SDK.Notification
import com.motorolasolutions.ASCII_SDK.Notification_BatteryEvent
import com.motorolasolutions.ASCII_SDK.Notification_TriggerEvent
import com.motorolasolutions.ASCII_SDK.Param_ReportConfig
import com.motorolasolutions.ASCII_SDK.RESPONSE_TYPE
import com.motorolasolutions.ASCII_SDK.ResponseMsg
import com.motorolasolutions.ASCII_SDK.Response_TagData
import com.motorolasolutions.ASCII_SDK.Response_TagProximityPercent
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mScanInterface receives every callback this class emits; it is a var so setActivityContext can
 * replace it along with the context.
 */
class ZebraRFID8500(context: Context, private var mScanInterface: RFIDInterface) : BaseRFID() {

    /**
     * Replaced on each connection attempt; connectToRFID closes the previous instance before
     * building a new one.
     */
    var mRfidConnection: ConnectRFIDThread? = null
    /**
     * Assigned only in the ConnectRFIDThread constructor after the socket opens, so the scan and
     * locate methods return early until a connection has succeeded once.
     */
    var rfidReader: GenericRFIDReader? = null

    /**
     * Used only to reach the UI thread; callbacks are posted only when this is an Activity.
     */
    var context = context
    var mCheckConnectionTimer: CountDownTimer? = null
    /**
     * Set by closeRFIDScanner so that a later connectToRFIDScanner knows it must restart the
     * watchdog timer.
     */
    private var mCheckTimerStopped = false
    /**
     * Session buffer: it is cleared when a scan or locate starts, filled by TAGDATA responses, and
     * handed to the listener on stop.
     */
    private var mCurrentRFIDArgs = RFIDArgs()

    init {
        hasRFID = true
        canChangeRfidPower = true
        canLocateRfidTag = true
        // Counts down 10 s with a no-op tick; onFinish checks the link and restarts the timer, so
        // the check repeats about every 10 s until cancel is called.
        mCheckConnectionTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                try {
                    // Skipped while CONNECTING so that an attempt in progress is not torn down;
                    // the || short-circuits, so mRfidConnection is dereferenced only when
                    // isRFIDConnected is true.
                    if (currentRFIDStatus != ScannerStatus.CONNECTING) {
                        if (!isRFIDConnected || !mRfidConnection!!.isConnected) connectToRFIDScanner()
                    }
                    mCheckConnectionTimer!!.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        mCheckConnectionTimer?.start()
    }

    /**
     * The result says only whether the work was scheduled without an exception; the actual
     * connection outcome arrives later through status callbacks.
     */
    override fun connectToRFIDScanner(): Boolean {
        var isOk = true
        try {
            if (mCheckTimerStopped) {
                mCheckTimerStopped = false
                mCheckConnectionTimer?.start()
            }
            if (!isRFIDConnected) {
                // Runs on Dispatchers.IO because building the connection thread blocks on the
                // Bluetooth connect; when already connected, only the timer restart above takes
                // effect.
                GlobalScope.launch(Dispatchers.IO) { connectToRFID() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isOk = false
        }

        return isOk
    }

    /**
     * The steps run in order: CONNECTING is published on Main so the watchdog skips this attempt,
     * the old connection is replaced on IO, and then the new thread is started on Main.
     */
    private suspend fun connectToRFID() {
        withContext(Dispatchers.Main){
            currentRFIDStatus = ScannerStatus.CONNECTING
            mScanInterface.onRfidStatusChanged(ScannerStatus.CONNECTING)
        }
        withContext(Dispatchers.IO){
            try {
                if (mRfidConnection != null) {
                    mRfidConnection!!.closeConnection()
                }
                mRfidConnection = null
                // The constructor opens the socket synchronously; most of its failures are caught
                // inside it and reported as CONNECT_ERROR rather than reaching this catch.
                mRfidConnection = ConnectRFIDThread()
            } catch (e: Exception) {
                withContext(Dispatchers.Main){
                    setRFIDStatus(ScannerStatus.CONNECT_ERROR)
                }
            }
        }
        withContext(Dispatchers.Main){
            // Starting the thread begins the blocking read loop in run().
            mRfidConnection!!.start()
        }

    }


    /**
     * The timer is cancelled first so it cannot reconnect, an active scan is stopped so its
     * tickets are delivered, and closeConnection then interrupts the reader thread.
     */
    override fun closeRFIDScanner() {
        try {
            mCheckTimerStopped = true
            mCheckConnectionTimer?.cancel()
            if (isRFIDScanning) onStopRFIDScan()
            mRfidConnection!!.closeConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStartRFIDScan() {
        try {
            if (rfidReader == null) return
            if (isRFIDScanning) return
            // A charging flag set from the battery notification blocks new scans.
            if (isRFIDCharging) return

            mCurrentRFIDArgs.clearData()
            val read = Command_Read()
            // Inventory read of the TID bank with offset 0, length 0 and a default report config;
            // tags then arrive asynchronously as TAGDATA responses.
            read.setBank(ENUM_MEMORY_BANK.TID)
            read.ReportConfig = Param_ReportConfig()
            read.setLength(0.toShort())
            read.setOffset(0.toShort())
            rfidReader!!.sendCommand(read)
            setRFIDStatus(ScannerStatus.SCANNING)
            isRFIDScanning = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStopRFIDScan() {
        try {
            if (rfidReader == null) return
            // The flag is cleared before setRFIDStatus so the status logic sees the scan as ended.
            isRFIDScanning = false
            if (isRFIDConnected) setRFIDStatus(ScannerStatus.CONNECTED)
            else setRFIDStatus(ScannerStatus.NOT_CONNECTED)
            // Abort ends the reader's inventory; the tickets collected since onStartRFIDScan are
            // then delivered in one batch.
            rfidReader!!.sendCommand(Command_abort())
            sendRFID(mCurrentRFIDArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartRFIDLocate(mTicket: String?) {
        try {
            if (rfidReader == null) return
            mCurrentRFIDArgs.clearData()
            // mTicket is a hex string parsed into EPC bytes; a parse or cast failure is caught and
            // no locate command is sent.
            val writeMsgEPC = ASCIIUtil.ParseArrayFromString(mTicket, "byteArray", "HEX")
            val locateEpc = writeMsgEPC as ByteArray
            val locate = Command_LocateTag()
            locate.setepc(locateEpc)
            rfidReader!!.sendCommand(locate)
            // Locate progress comes back as TAGPROXIMITYPERCENT responses, handled in
            // responseDataParsedFromGenericRFIDReader.
            isRFIDScanning = true
            setRFIDStatus(ScannerStatus.SCANNING)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStopRFIDLocate() {
        try {
            if (rfidReader == null) return
            isRFIDScanning = false
            // Unlike onStopRFIDScan, abort is sent before the status change.
            rfidReader!!.sendCommand(Command_abort())
            if (isRFIDConnected) setRFIDStatus(ScannerStatus.CONNECTED)
            else setRFIDStatus(ScannerStatus.NOT_CONNECTED)
            sendRFID(mCurrentRFIDArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Nothing is posted when context is not an Activity or rfidArgs is null; the listener receives
     * the same mCurrentRFIDArgs object that the next scan clears.
     */
    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            (context as? Activity)?.runOnUiThread {
                if (rfidArgs != null) {
                    mScanInterface.onRfidScanned(rfidArgs)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun setActivityContext(mContext: Context) {
        this.context = mContext
    }

    /**
     * Lets a new screen take over both UI-thread posting and the callback target.
     */
    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        this.context = mContext
        this.mScanInterface = mInterface
    }

    /**
     * Number of distinct EPCs collected in the current session, or 0 if reading it throws.
     */
    override fun getCountRFIDTickets(): Int {
        var result = 0
        try {
            result = mCurrentRFIDArgs.tickets.size
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * The constructor does all connection work on the creating thread; run() only reads incoming
     * lines.
     */
    inner class ConnectRFIDThread : Thread {
        private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private val CUSTOM_UUID = UUID.fromString("2ad8a392-0e49-e52c-a6d2-60834c012263")
        private var mmDevice: BluetoothDevice? = null
        private var mmInputStream: InputStream? = null

        /**
         * write is reached from whichever thread calls sendCommand while this thread runs the read
         * loop.
         */
        @Volatile
        private var mmOutStream: OutputStream? = null
        private var mmReader: BufferedReader? = null
        private var mmSocket: BluetoothSocket? = null
        private var mBluetoothAdapter: BluetoothAdapter? = null
        private var data: String? = null

        /**
         * Sequence on success: streams are opened, the flag is set, the reader is created, device
         * info is requested, and CONNECTED is published.
         */
        constructor() {
            try {
                closeConnection()
                isRFIDConnected = false
                val isOpened = openConnectionRDF8500()
                if (!isOpened) {
                    isRFIDConnected = false
                } else {
                    mmInputStream = mmSocket!!.getInputStream()
                    mmOutStream = mmSocket!!.getOutputStream()
                    mmReader = BufferedReader(InputStreamReader(mmInputStream!!))
                    isRFIDConnected = true
                    // rfidReader is the outer field, so every new connection thread replaces the
                    // reader that commands are sent through.
                    rfidReader = GenericRFIDReader(this, this@ZebraRFID8500)
                    rfidReader!!.sendCommand(Command_GetDeviceInfo())
                    setRFIDStatus(ScannerStatus.CONNECTED)
                }
            } catch (e: Exception) {
                // Any failure, including no adapter or no matching paired device, ends as
                // CONNECT_ERROR with the flag cleared.
                e.printStackTrace()
                setRFIDStatus(ScannerStatus.CONNECT_ERROR)
                isRFIDConnected = false
            }
        }

        override fun run() {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    if (rfidReader != null && mmReader != null) {
                        // readLine blocks until a full line arrives; closing the socket from
                        // closeConnection makes it throw IOException, which ends the loop.
                        data = mmReader!!.readLine()
                        if (data != null) {
                            rfidReader!!.dataReceivedFromBluetooth(data)
                        }
                    }
                }
            } catch (e: IOException) {
                // WAS_DISCONNECTED is reported only when no scan is active; during a scan the
                // thread ends without a status change.
                if (!isRFIDScanning) {
                    e.printStackTrace()
                    setRFIDStatus(ScannerStatus.WAS_DISCONNECTED)
                }
            }
        }

        @Throws(Exception::class)
        private fun openConnectionRDF8500(): Boolean {
            // getDefaultAdapter returns null on hardware without Bluetooth.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (mBluetoothAdapter == null) {
                throw Exception("Не удалось подключиться к RFID-считывателю")
            }

            if (!mBluetoothAdapter!!.isEnabled) {
                mBluetoothAdapter!!.enable()
            }

            // Polls up to 5 times at 400 ms, roughly 2 s in total, for the adapter to turn on,
            // then continues regardless.
            if (!mBluetoothAdapter!!.isEnabled) {
                for (i in 0..4) {
                    if (!mBluetoothAdapter!!.isEnabled) {
                        Thread.sleep(400)
                    } else break
                }
            }

            val pairedDevices = mBluetoothAdapter!!.bondedDevices
            var pairedDevice: BluetoothDevice? = null

            // mmDevice is set only when a bonded device's address equals the literal; otherwise it
            // stays null and the !! below throws, which the constructor reports as CONNECT_ERROR.
            if (pairedDevices.size > 0) {
                for (device in pairedDevices) {
                    pairedDevice = device
                    if (device?.address == "000") {
                        break
                    }
                }
                if (pairedDevice?.address == "000") mmDevice = pairedDevice
            }

            mmSocket = mmDevice!!.createInsecureRfcommSocketToServiceRecord(CUSTOM_UUID)
            // connect blocks until the link is up or throws; this method returns true or throws
            // and never returns false.
            mmSocket!!.connect()
            return true

        }

        /**
         * Each close has its own try so one failure does not skip the rest; nulling mmSocket makes
         * isConnected false.
         */
        fun closeConnection() {
            try {
                if (mmInputStream != null) {
                    try {
                        mmInputStream!!.close()
                    } catch (e: Exception) {
                    }

                    mmInputStream = null
                }
                if (mmOutStream != null) {
                    try {
                        mmOutStream!!.close()
                    } catch (e: Exception) {
                    }

                    mmOutStream = null
                }
                if (mmSocket != null) {
                    try {
                        mmSocket!!.close()
                    } catch (e: Exception) {
                    }

                    mmSocket = null
                }
                this.interrupt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Writes are dropped silently while the output stream is null, before connect or after
         * close.
         */
        fun write(out: ByteArray) {
            if (mmOutStream != null) {
                mmOutStream!!.write(out)
            }
        }

        val isConnected: Boolean
            get() = if (mmSocket == null) false else mmSocket!!.isConnected
    }

    /**
     * Order matters here. A stored SCANNING is first turned into CONNECTED or WAS_DISCONNECTED,
     * then the new status is stored, then disconnected states clear the flags. The listener is told
     * only when context is an Activity.
     */
    internal fun setRFIDStatus(status: ScannerStatus) {
        checkRFIDStatus()
        currentRFIDStatus = status
        checkRFIDState()
        (context as? Activity)?.runOnUiThread {
            // currentRFIDStatus is read when the runnable runs, so a status set in between may be
            // reported in its place.
            mScanInterface.onRfidStatusChanged(currentRFIDStatus)
        }
    }

    /**
     * A nested rather than inner class; it reaches the outer object only through mZebraClass and
     * keeps the last MetaData for parsing.
     */
    class GenericRFIDReader(
        private val mRfidConnection: ConnectRFIDThread,
        private val mZebraClass: ZebraRFID8500?
    ) {
        private var metaData: MetaData? = null
        fun sendCommand(cmd: Command) {
            // Commands are serialized to the SDK's ASCII form and written as UTF-8 bytes; an
            // IOException from the stream is logged and the command is lost.
            val strCommand = ASCIIProcessor.getCommandString(cmd)
            try {
                this.mRfidConnection.write(strCommand.toByteArray(charset("UTF8")))
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        private fun getReplyDetails(msg: IMsg?) {
            if (msg != null) {
                when (msg.msgType) {
                    MSG_TYPE.COMMAND -> if (mZebraClass != null) mZebraClass.configurationsFromReader(
                        msg
                    )
                    MSG_TYPE.METADATA -> {
                        // Stored so that dataReceivedFromBluetooth parses later lines against it.
                        metaData = msg as MetaData
                        if (mZebraClass != null) mZebraClass.responseMetaDataParsedFromGenericRFIDReader(
                            metaData
                        )
                    }
                    MSG_TYPE.RESPONSE_MSG -> if (mZebraClass != null) mZebraClass.responseDataParsedFromGenericRFIDReader(
                        msg as ResponseMsg
                    )
                    MSG_TYPE.NOTIFICATION -> if (mZebraClass != null) mZebraClass.notificationFromGenericRFIDReader(
                        msg as Notification
                    )
                    else -> {}
                }
            }
        }

        fun dataReceivedFromBluetooth(data: String?) {
            // Empty lines are ignored; a line that fails to parse is logged and dropped, and this
            // catch also absorbs exceptions thrown by the handlers it dispatches to.
            if (data != null && data.length > 0) {
                try {
                    val replyMsg = ASCIIProcessor.getReplyMsg(data, metaData)
                    getReplyDetails(replyMsg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    private fun checkRFIDState() {
        if (currentRFIDStatus == ScannerStatus.NOT_CONNECTED ||
            currentRFIDStatus == ScannerStatus.WAS_DISCONNECTED ||
            currentRFIDStatus == ScannerStatus.CONNECT_ERROR
        ) {
            // Every disconnected state resets the link flags, sets the battery level to the
            // sentinel -1, and clears the charging and scanning flags.
            isRFIDConnected = false
            rFIDBatteryLevel = -1
            isRFIDCharging = false
            isRFIDScanning = false
        }
    }

    private fun checkRFIDStatus() {
        // Example: a stored SCANNING with isRFIDConnected false becomes WAS_DISCONNECTED, and with
        // it true becomes CONNECTED; any other status is left as is.
        if (currentRFIDStatus == ScannerStatus.SCANNING) {
            if (!isRFIDConnected) {
                currentRFIDStatus = ScannerStatus.WAS_DISCONNECTED
            } else {
                currentRFIDStatus = ScannerStatus.CONNECTED
            }
        }
    }

    fun responseDataParsedFromGenericRFIDReader(responseMsg: ResponseMsg) {
        Log.v("********", "******** " + responseMsg.responseType)
        val responseType = responseMsg.responseType

        when (responseType) {
            RESPONSE_TYPE.TAGDATA -> {
                // Copies tag fields into an RFIDTicket, taking the operation data only from the
                // first access operation when one is present.
                val tagResponse = responseMsg as Response_TagData
                val ticket = RFIDTicket()
                ticket.epcid = tagResponse.EPCId
                ticket.firstseentime = tagResponse.Firstseentime
                ticket.lastseentime = tagResponse.Lastseentime
                ticket.pc = tagResponse.PC
                ticket.rssi = tagResponse.RSSI
                ticket.phase = tagResponse.Phase
                ticket.channelIndex = tagResponse.ChannelIndex
                ticket.tagSeenCount = tagResponse.TagSeenCount
                if (tagResponse.tagAcessOprations != null) {
                    val prationResponse = tagResponse.tagAcessOprations
                    if (prationResponse.isNotEmpty()) {
                        ticket.operationStatus = tagResponse.tagAcessOprations[0].operationStatus
                        ticket.operation = tagResponse.tagAcessOprations[0].opration
                    }
                }

                var isInList = false
                // Duplicates are rejected by EPC with a linear scan; for example, reads of A, B, A
                // leave the list as [A, B], and only first sightings re-publish SCANNING.
                for (i in mCurrentRFIDArgs.tickets) {
                    if (i.epcid == ticket.epcid) {
                        isInList = true
                        break
                    }
                }
                if (!isInList) {
                    mCurrentRFIDArgs.tickets.add(ticket)
                    setRFIDStatus(ScannerStatus.SCANNING)
                }
                // A tag reporting a write operation delivers the current list at once, without
                // waiting for stop.
                if (ticket.operation != null && ticket.operation?.equals("write", ignoreCase = true) == true){
                    sendRFID(mCurrentRFIDArgs)
                }
            }
            RESPONSE_TYPE.TAGPROXIMITYPERCENT -> {
                val proximityResponse = responseMsg as Response_TagProximityPercent
                // Proximity is forwarded only in search mode; the percent string is converted with
                // Integer.parseInt.
                if (isSearchFragment) {
                    try {
                        (context as Activity).runOnUiThread {
                            mScanInterface.onRfidScanned(
                                RFIDArgs(percentToTicket = Integer.parseInt(proximityResponse.Proximitypercent))
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            else -> {}
        }
    }

    private fun onRFIDKeyPressed() {
        try {
            (context as Activity).runOnUiThread { mScanInterface.onRfidKeyPressed() }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun notificationFromGenericRFIDReader(notification: Notification) {
        Log.v("********", "******** " + notification.notificationType)
        when (notification.notificationType) {
            NOTIFICATION_TYPE.BATTERYEVENT -> {
                val batteryResponse = notification as Notification_BatteryEvent
                // The level feeds onRfidBatteryStatusChanged, and Charging gates onStartRFIDScan.
                rFIDBatteryLevel = batteryResponse.Level
                isRFIDCharging = batteryResponse.Charging
                (context as Activity).runOnUiThread {
                    mScanInterface.onRfidBatteryStatusChanged(rFIDBatteryLevel)
                }
            }
            NOTIFICATION_TYPE.POWEREVENT -> {
                println("" + notification)
            }
            NOTIFICATION_TYPE.TRIGGEREVENT -> {
                val triggerResponse = notification as Notification_TriggerEvent
                // The trigger drives scanning only outside search mode; a press fires the key
                // callback and starts a scan, and any other value stops it and delivers the
                // tickets.
                if (!isSearchFragment) {
                    if (triggerResponse.TriggerValue == ENUM_TRIGGER_ID.TRIGGER_PRESS) {
                        onRFIDKeyPressed()
                        onStartRFIDScan()
                    } else {
                        onStopRFIDScan()
                    }
                }
            }
            else -> {}
        }
    }

    fun configurationsFromReader(msg: IMsg) {
        // Configuration replies from the reader are not processed
    }

    /**
     * Metadata is already kept by GenericRFIDReader; this handler does nothing with it.
     */
    fun responseMetaDataParsedFromGenericRFIDReader(mMetaData: MetaData?) {
    }

    /**
     * No 2D scan toggling is implemented for this reader.
     */
    override fun openClose2DScan(rfid: Boolean) {}
}
