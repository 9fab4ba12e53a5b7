/*
 * Queues scanned barcodes and hands them out one at a time as ProcessNextBarcode events on
 * eventFlow, alongside a scanner lock that clears itself after a delay. addToQueue only appends to
 * the list and emits nothing. nextBarcode emits the oldest barcode only if the queue is not frozen
 * by freezeQueue. lockScanner sets a flag and starts a timer that clears it. unlockScanner clears
 * the flag at once and cancels the timer.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ScanManagerImpl : ScanManager {

    /**
     * The lock timer and every emit run on the main dispatcher.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * With no replay, an event emitted while nothing collects is dropped, and the barcode is
     * already removed from the list.
     */
    private val _eventFlow = MutableSharedFlow<ScanQueueEvent>()
    override val eventFlow: SharedFlow<ScanQueueEvent> = _eventFlow.asSharedFlow()

    private val barcodeList: MutableList<BarcodeArgs> = mutableListOf()

    private var isHandling = AtomicBoolean(false)
    private var isFreezedQueueTask = false
    private var isFreezedQueueEvent = false

    private var scannerLocked = false
    private var unlockerJob: Job? = null

    companion object {
        const val AUTO_UNLOCK_DELAY_MSEC = 20000L
    }

    /**
     * Блокировка сканера
     */
    @Synchronized
    override fun lockScanner() {
        stopUnlockerJob()
        scannerLocked = true
        // Example: lock at 0s and again at 10s; the first timer is cancelled, so the scanner
        // unlocks at 30s.
        unlockerJob = coroutineScope.launch {
            delay(AUTO_UNLOCK_DELAY_MSEC)
            scannerLocked = false
        }
    }

    /**
     * Разблокировка сканера
     */
    @Synchronized
    override fun unlockScanner() {
        scannerLocked = false
        stopUnlockerJob()
    }

    /**
     * Останавливает работу JOB'а.
     */
    private fun stopUnlockerJob() {
        unlockerJob?.cancel()
        unlockerJob = null
    }

    @Synchronized
    override fun isScannerLocked(): Boolean = scannerLocked

    @Synchronized
    override fun addToQueue(barcodeArgs: BarcodeArgs) {
        barcodeList.add(barcodeArgs)
    }

    private fun handleNextBarcodeFromQueue() {
        if (barcodeList.isNotEmpty() && !isFreezedQueueEvent) {
            // Queue order is first in, first out.
            val barcodeArgs = barcodeList.removeFirst()
            isFreezedQueueEvent = true
            coroutineScope.launch { _eventFlow.emit(ScanQueueEvent.ProcessNextBarcode(barcodeArgs)) }
        }
        isHandling.getAndSet(false)
    }

    /**
     * Besides dropping pending barcodes, this also lifts any freeze.
     */
    override fun clearQueue() {
        barcodeList.clear()
        unfreezeQueue()
    }

    override fun releaseQueue() {
        isFreezedQueueEvent = false
        clearQueue()
    }

    override val queueSize: Int
        get() = barcodeList.size

    override fun hasBarcodesInQueue(): Boolean = barcodeList.isNotEmpty()

    /**
     * While the task flag is set, nextBarcode hands out nothing, and only unfreezeQueue,
     * clearQueue or releaseQueue reset it.
     */
    override fun freezeQueue() {
        isFreezedQueueTask = true
        isFreezedQueueEvent = true
    }

    override fun unfreezeQueue() {
        isFreezedQueueTask = false
        isFreezedQueueEvent = false
    }

    override fun nextBarcode() {
        obtainNextBarcode()
    }

    private fun obtainNextBarcode() {
        // The event flag is reset here, so a frozen queue keeps only its task flag.
        isFreezedQueueEvent = false
        if (!isFreezedQueueTask) {
            if (barcodeList.isNotEmpty()) {
                isHandling.getAndSet(true)
                unfreezeQueue()
                handleNextBarcodeFromQueue()
            } else {
                unfreezeQueue()
            }
        }
    }
}
