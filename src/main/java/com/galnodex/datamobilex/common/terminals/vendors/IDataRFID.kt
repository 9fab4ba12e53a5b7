/*
 * Drives a UHF RFID reader through UHFManager and reports status and tags to an RFIDInterface.
 * connectToRFIDScanner powers the module on a background coroutine, applies the inventory mode and
 * any saved antenna power, and reports the outcome through setRfidStatus. Between onStartRFIDScan
 * and onStopRFIDScan a polling coroutine reads tags from the reader buffer. In search mode it
 * sends a proximity percentage for the searched tag; otherwise it collects unique tags into
 * currentRFIDArgs, which is sent once when the scan stops. Antenna power is kept in private
 * SharedPreferences so it can be restored on the next connect.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.galnodex.datamobilex.common.enums.ScannerStatus
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.common.terminals.BaseRFID
import com.uhf.base.UHFManager
import com.uhf.base.UHFModuleType
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IDataRFID(context: Context, private var rfidInterface: RFIDInterface) : BaseRFID() {

    /**
     * Null until the connect coroutine fetches the singleton, so calls made before that do nothing
     * through the safe calls.
     */
    private var uhfManager: UHFManager? = null
    var context: Context = context

    // Job для обработки цикла UHF считывания (Coroutines)
    private var listenTicketsJob: Job? = null

    // Режим инвентаризации SLR-модуля
    private val slrInventoryMode = 4

    // Текущие полученные данные RFID
    private var currentRFIDArgs: RFIDArgs? = null

    /**
     * The scope is bound to Main, but connect and polling are launched on Dispatchers.IO, so
     * status callbacks from connect and tag callbacks from the polling loop run off the main
     * thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val SP_SETTINGS_NAME = "idata_rfid_settings"
        private const val SP_POWER_KEY = "power"
    }

    override val isCanChangePower: Boolean = true

    override fun getMaxAntennaPower(): Int {
        return 30
    }

    override fun getMinAntennaPower(): Int {
        return 5
    }

    override fun getAntennaPower(): Int {
        return try {
            // A missing manager or a negative reading is reported as 0, and so is any exception
            // from the reader.
            var power = uhfManager?.powerGet() ?: 0
            if (power < 0) power = 0
            power
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Lower bound of the mapped range despite its name; readings below it map to 0%.
     */
    private val maxRssiLimit = -90.0 // минимально допустимый RSSI -90, но показываем 0% расположения
    /**
     * Upper bound of the mapped range; readings above it map to 100%.
     */
    private val minRssiLimit = -28.0 // значение RSSI, выше которого показываем 100%

    override fun connectToRFIDScanner(): Boolean {
        setRfidStatus(ScannerStatus.CONNECTING)
        coroutineScope.launch(Dispatchers.IO) {
            uhfManager = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE)
            if (uhfManager?.powerOn() == true) {
                uhfManager?.slrInventoryModeSet(slrInventoryMode)
                // A stored value is applied only if one was saved earlier; otherwise the module
                // keeps its current power.
                getSavedPowerFromSp()?.let { value ->
                    uhfManager?.powerSet(value)
                }
                setRfidStatus(ScannerStatus.CONNECTED)
            } else {
                setRfidStatus(ScannerStatus.CONNECT_ERROR)
            }
        }
        // Returns true at once; the real outcome arrives later as CONNECTED or CONNECT_ERROR.
        return true
    }

    override fun closeRFIDScanner() {
        // Clearing the flag ends the polling loop at its next check.
        isRFIDScanning = false
        currentRFIDArgs = null
        uhfManager?.powerOff()
        setRfidStatus(ScannerStatus.WAS_DISCONNECTED)
    }

    override fun onStartRFIDScan() {
        // A fresh container is created before the flag is set and the loop starts, so new tags are
        // not added to the previous scan's results.
        currentRFIDArgs = RFIDArgs()
        isRFIDScanning = true
        startListenTickets()
        uhfManager?.startInventoryTag()
        setRfidStatus(ScannerStatus.SCANNING)
    }

    override fun onStopRFIDScan() {
        isRFIDScanning = false
        setRfidStatus(ScannerStatus.CONNECTED)
        uhfManager?.stopInventory()
        stopListenTickets()
        // The accumulated tags are delivered here once, then the container is dropped, so a second
        // stop without a new start sends nothing.
        currentRFIDArgs?.let {
            sendRFID(it)
        }
        currentRFIDArgs = null
    }

    private fun startListenTickets() {
        // Cancels any earlier loop so it is not left running alongside the new one.
        stopListenTickets()
        listenTicketsJob = coroutineScope.launch(Dispatchers.IO) {
            while (isRFIDScanning) {
                val ss: Array<String>? = uhfManager?.readTagFromBuffer()
                // At least three fields are required because TagInfo reads indexes 1 and 2.
                if (ss != null && ss.size > 2) {
                    handleTagInfo(TagInfo(ss))
                }
                // The 10 ms delay paces the polling and is also the point where cancellation from
                // stopListenTickets takes effect.
                delay(10)
            }
        }
    }

    private fun stopListenTickets() {
        try {
            listenTicketsJob?.cancel()
        } catch (_: Throwable) {}
        listenTicketsJob = null
    }

    override fun sendRFID(rfidArgs: RFIDArgs?) {
        try {
            (context as? Activity)?.runOnUiThread {
                rfidArgs?.let { rfidInterface.onRfidScanned(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRfidStatus(status: ScannerStatus) {
        // Only CONNECTED and WAS_DISCONNECTED change isRFIDConnected; CONNECTING, SCANNING and
        // CONNECT_ERROR leave it unchanged.
        if (status == ScannerStatus.CONNECTED) { isRFIDConnected = true }
        else if (status == ScannerStatus.WAS_DISCONNECTED) { isRFIDConnected = false }
        // Оповещаем подписчика только при смене статуса
        if (status != currentRFIDStatus) {
            // A status equal to the current one is not re-sent, so repeated calls produce one
            // callback.
            currentRFIDStatus = status
            rfidInterface.onRfidStatusChanged(currentRFIDStatus)
        }
    }

    /**
     * Applies the power directly, without reconnecting, and stores it so connectToRFIDScanner can
     * restore it later.
     */
    override fun reconnectAndSetAntennaPower(power: Int) {
        uhfManager?.powerSet(power)
        savePowerToSp(power)
    }

    override fun setActivityContext(mContext: Context) {
        context = mContext
    }

    override fun setActivityContext(mContext: Context, mInterface: RFIDInterface) {
        context = mContext
        rfidInterface = mInterface
    }

    override fun getCountRFIDTickets(): Int {
        return currentRFIDArgs?.tickets?.size ?: 0
    }

    // Метод для определения нужно ли отправить RSSI в интерфейс (для фрагмента поиска)
    private fun isNeedSendItRssi(epcId: String): Boolean {
        // True only in search mode and only for the EPC equal to searchRfidTicket.
        return if (isSearchFragment) {
            // Если поисковый режим и есть запись
            return (searchRfidTicket == epcId)
        } else { false }
    }

    private fun handleTagInfo(tagInfo: TagInfo) {
        // Если поисковый фрагмент
        if (isSearchFragment) {
            // In search mode, other tags and tags without a numeric RSSI are ignored; a match
            // sends a separate RFIDArgs carrying only the proximity percentage.
            if (isNeedSendItRssi(tagInfo.epcId) && tagInfo.rssi != null) {
                rfidInterface.onRfidTicketScanned()
                sendRFID(RFIDArgs(percentToTicket = getPercentLocation(tagInfo.rssi)))
            }
        } else {
            rfidInterface.onRfidTicketScanned()
            // Если это НЕ поисковая вкладка, добавляем метку, если её ещё нет в списке
            val ticket = currentRFIDArgs?.tickets?.find { it.epcid == tagInfo.epcId }
            if (ticket == null) {
                currentRFIDArgs?.tickets?.add(
                    RFIDTicket(tagInfo.epcId, null, null, null, tagInfo.rssi.toString(), null, null, null, null, null, null)
                )
            }
        }
    }

    // Метод переводит значение RSSI (от minRssiLimit до maxRssiLimit) в проценты приближения
    private fun getPercentLocation(rssi: Int) : Int {
        var resultPercent = 0
        try {
            // Добавим проверку на нижний лимит, но покажем 0%
            if (rssi < maxRssiLimit) {
                // Readings weaker than -90 clamp to 0%; for example, -95 returns 0.
                return 0
            }
            // Добавим проверку верхний лимит, но покажем 100%
            if (rssi > minRssiLimit) {
                // Readings stronger than -28 clamp to 100%; for example, -20 returns 100.
                return 100
            }
            // Распределяем в % между лимитами
            val valueRange = abs(minRssiLimit - maxRssiLimit) // Диапазон значений rssi
            val step = 100.0 / valueRange // Шаг в % на единицу rssi
            val valueOffset = minRssiLimit - rssi // Отступ от верхнего лимита
            // Example: rssi -59 gives a range of 62, a step of 100/62 ≈ 1.613, an offset of -28 -
            // (-59) = 31, and a percent of 100 - 50 = 50.
            val percent = 100 - (valueOffset * step)
            // Inside the limits the percent already lies between 0 and 100, so abs leaves the
            // rounded value unchanged.
            resultPercent = abs(percent.roundToInt()) // Округляем
        }
        catch (_: Exception) {}
        return resultPercent
    }

    private fun getSavedPowerFromSp(): Int? {
        getPreferences()?.let {
            // -1 marks an unsaved value; any stored value of 0 or more is returned.
            val power = it.getInt(SP_POWER_KEY, -1)
            if (power >= 0) { return power }
        }
        return null
    }

    private fun savePowerToSp(power: Int) {
        getPreferences()?.let {
            val editor = it.edit()
            editor.putInt(SP_POWER_KEY, power)
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply()
        }
    }

    private fun getPreferences() : SharedPreferences? {
        return context.getSharedPreferences(SP_SETTINGS_NAME, Context.MODE_PRIVATE)
    }

    private data class TagInfo(val epcId: String, val rssi: Int?) {
        /**
         * Field 1 is the EPC and field 2 the RSSI; a non-numeric RSSI becomes null.
         */
        constructor(buffer: Array<String>) : this(buffer[1], buffer[2].toIntOrNull())
    }
}
