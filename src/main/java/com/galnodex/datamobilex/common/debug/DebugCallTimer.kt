/*
 * Measures wall-clock time between points in code and writes it as a fixed-width table to the
 * Android verbose log. start() resets the state, logs a header and records the start time. Each
 * snapshot() or blockSnapshot() then logs a row with the time since start, the time since the
 * previous row and, for blocks, the block's own duration. stop() logs the total and zeroes both
 * timestamps. These timestamps are shared mutable fields, so rows logged before start() or after
 * stop() measure from the epoch rather than from a real start.
 */
package com.galnodex.datamobilex.common.debug

import android.util.Log
import kotlin.math.roundToInt

/**
 * Отладочный таймер времени исполнения.
 */
class DebugCallTimer {

    /**
     * Timestamp of the latest row, which the "since previous" column is measured from.
     */
    private var lastSnapshotAt = 0L
    private var startAt = 0L
    /**
     * Width of the separator lines, and the target width used to centre the summary line.
     */
    private val rowLength = 105

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    private fun clear() {
        startAt = 0L
        lastSnapshotAt = 0L
    }

    fun start() {
        clear()
        logcat(separatorStringLine())
        logcat(String.format("%40s %20s %20s %20s", "СООБЩЕНИЕ", "ВРЕМЯ БЛОКА", "ОТ ПРЕДЫДУЩЕГО", "ОТ СТАРТА"))
        logcat(separatorStringLine())
        // The timestamps are taken after the header is logged, so the header's logging time is not
        // counted.
        startAt = currentTimeMillis()
        lastSnapshotAt = startAt
    }

    fun stop() {
        // This must be read before clear() zeroes startAt, or the total would be the raw epoch
        // time.
        val totalTime = currentTimeMillis() - startAt
        clear()
        logcat(separatorStringLine())
        val summeryString = String.format("<<<<<< ВЫПОЛНЕНО ЗА %s >>>>>>", timeString(totalTime))
        // Отступ для центрирования итоговой строки.
        val padding = ((rowLength - summeryString.length - 1) / 2f).roundToInt()
        // Pads the summary equally on both sides, for example a 50-character summary gives padding
        // round(54 / 2) = 27.
        logcat(String.format("%" + padding + "s %s %" + padding + "s", "", summeryString, ""))
        logcat(separatorStringLine())
    }

    /**
     * Runs the suspending block and then logs one row whose block column is the block's duration.
     * If the block throws, no row is logged and the exception propagates.
     */
    suspend fun <T> blockSnapshot(message: String, block: suspend () -> T): T {
        val startBlockAt = currentTimeMillis()
        val result = block()
        snapshot(message, startBlockAt);
        return result
    }

    fun snapshot(message: String, blockStartAt: Long? = null) {
        val currentTime = currentTimeMillis()
        val fromStart = currentTime - startAt
        // This is null when snapshot is called directly, which leaves the block column empty.
        val blockTime = blockStartAt?.let { currentTime - it }
        val fromPrevious = currentTime - lastSnapshotAt
        // Updating this here makes the next row's "since previous" value start from this row.
        lastSnapshotAt = currentTime
        logcat(
            formattedRowString(
                message = message,
                blockTime = blockTime,
                fromPrevious = fromPrevious,
                fromStart = fromStart
            )
        )
    }

    private fun formattedRowString(
        message: String,
        blockTime: Long?,
        fromPrevious: Long,
        fromStart: Long
    ): String = String.format(
        "* %40s %20s %20s %20s",
        message,
        blockTime?.let { timeString(it) } ?: "",
        timeString(fromPrevious),
        timeString(fromStart)
    )

    private fun separatorStringLine(): String {
        return "-".repeat(rowLength)
    }

    /**
     * For example, 1500 ms becomes "1.5 сек (1500 мс)".
     */
    private fun timeString(inMills: Long): String = String.format(
        "%s сек (%s мс)",
        (inMills.inSeconds()),
        inMills
    )

    private fun Long.inSeconds(): Float = (this / 1000f)

    private fun logcat(message: String) {
        Log.v(LOGCAT_TAG, message)
    }

    companion object {
        private var instance: DebugCallTimer? = null
        /**
         * The instance is created on the first call and reused afterwards, so every caller shares
         * one set of timestamps.
         */
        fun get(): DebugCallTimer {
            if (instance == null) {
                instance = DebugCallTimer()
            }
            return instance!!
        }

        const val LOGCAT_TAG = "DEBUG_CALL_TIMER"
    }
}
