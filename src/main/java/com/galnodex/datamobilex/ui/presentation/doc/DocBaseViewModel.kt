package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.Job

/**
 * Base of the document screens' ViewModels. Besides the events of [BaseViewModel] it keeps the
 * scanner of [scanManager] in step with the events it sends: an event marked [LockScanner] locks
 * the scanner; any other event unlocks it, unless [isIgnoreScannerEvent] says it is only an
 * intermediate step. With sequence scanning the next queued barcode is taken when the scanner is
 * unlocked, or on a [isProcessNextScannerEvent] event; a [isReleaseScannerEvent] event (a prompt
 * that waits for the user) unlocks the scanner and drops the barcodes still queued.
 */
abstract class DocBaseViewModel<VE : VMEvent> : BaseViewModel<VE>() {

    abstract val scanManager: ScanManager

    /**
     * Whether barcodes scanned while the scanner is busy wait in the queue of [scanManager].
     */
    abstract fun isUseSequenceScan(): Boolean

    /**
     * Screens that always queue barcodes scanned while the scanner is busy, whatever the
     * sequence-scan setting, return true.
     */
    open val useQueueBarcodeScan: Boolean = false

    open fun isIgnoreScannerEvent(event: VE): Boolean = false

    open fun isReleaseScannerEvent(event: VE): Boolean = false

    open fun isProcessNextScannerEvent(event: VE): Boolean = false

    /**
     * Base setup of a document screen: it starts with the scanner unlocked.
     */
    open fun init() {
        scanManager.unlockScanner()
    }

    override suspend fun sendEvent(event: VE) {
        super.sendEvent(event)
        handleScannerByEvent(event)
    }

    private fun handleScannerByEvent(event: VE) {
        if (event is LockScanner) {
            scanManager.lockScanner()
            return
        }
        processBarcodeFromQueue(event)
    }

    /**
     * Unlocks the scanner after an event that is not [LockScanner] and takes or drops the queued
     * barcodes of [scanManager]. Screens with a queue of their own handle it here.
     */
    open fun processBarcodeFromQueue(event: VE) {
        if (isReleaseScannerEvent(event)) {
            scanManager.unlockScanner()
            scanManager.releaseQueue()
            return
        }
        if (!isIgnoreScannerEvent(event)) {
            scanManager.unlockScanner()
            if (isQueueUsed()) scanManager.nextBarcode()
        } else if (isProcessNextScannerEvent(event) && isQueueUsed()) {
            scanManager.nextBarcode()
        }
    }

    private fun isQueueUsed(): Boolean = useQueueBarcodeScan || isUseSequenceScan()

    /**
     * Runs a scanned barcode's handling on the main thread. While the scanner is locked by the
     * scan before, the barcode goes to [onUseQueue] when [isConditionToWait] is set, the queue is
     * used and [onUseQueue] is given; else [onError] reports the locked scanner. A free scanner
     * runs [onUseScanner].
     */
    fun launchWithCheckScanner(
        isConditionToWait: Boolean,
        onError: suspend () -> Unit,
        onUseScanner: suspend () -> Unit,
        onUseQueue: (suspend () -> Unit)? = null
    ): Job = launchOnMain {
        if (scanManager.isScannerLocked()) {
            if (isConditionToWait && onUseQueue != null && isQueueUsed()) {
                onUseQueue()
            } else {
                onError()
            }
        } else {
            onUseScanner()
        }
    }
}
