package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import kotlinx.coroutines.flow.SharedFlow

/**
 * Barcodes added with addToQueue wait until nextBarcode takes the first one; queue events arrive
 * through eventFlow.
 */
interface ScanManager {
    /**
     * Потік подій черги сканування.
     */
    val eventFlow: SharedFlow<ScanQueueEvent>

    /**
     * Кількість елементів у черзі.
     */
    val queueSize: Int

    /**
     * Додати штрих-код до черги. Штрих-код з черги викликається методом [nextBarcode].
     */
    fun addToQueue(barcodeArgs: BarcodeArgs)

    /**
     * Заморозити чергу.
     */
    fun freezeQueue()

    /**
     * Розморозити чергу.
     */
    fun unfreezeQueue()

    /**
     * Очистити чергу.
     */
    fun clearQueue()

    /**
     * Звільнити чергу.
     */
    fun releaseQueue()

    /**
     * Викликати перший штрих-код у черзі.
     */
    fun nextBarcode()

    /**
     * Перевірити, чи є штрих-код у черзі.
     * @return true, якщо є хоча б один штрих-код у черзі, false - якщо ні.
     */
    fun hasBarcodesInQueue(): Boolean

    /**
     * Заблокувати сканер.
     */
    fun lockScanner()

    /**
     * Розблокувати сканер.
     */
    fun unlockScanner()

    /**
     * Перевірити, чи заблокований сканер.
     * @return true, якщо сканер заблокований, false - якщо ні.
     */
    fun isScannerLocked(): Boolean
}
