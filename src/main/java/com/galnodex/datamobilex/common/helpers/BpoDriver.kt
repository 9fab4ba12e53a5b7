/*
 * Declares the contract for parsing incoming protocol bytes for a chosen set of modes and
 * reporting the results through EventListener. prepare sets the modes before handleRequest is fed
 * bytes.
 */
package com.galnodex.datamobilex.common.helpers

interface BpoDriver {

    fun setEventListener(listener: EventListener)

    fun prepare(vararg modes: Mode)

    /**
     * Returns the bytes to send back, or null when there is nothing to answer yet.
     */
    suspend fun handleRequest(receivedBytes: ByteArray): ByteArray?

    fun sendData(data: String?): ByteArray

    fun isRequestCommandCorrespondToMode(): Boolean

    enum class Mode {
        None,
        CheckConnection,
        LoadData,
        UnloadData,
        ClearData,
    }

    enum class DriverState {
        RUNNING,
        PENDING_DATA,
        PENDING_DOC_ID,
    }

    enum class PacketStatus {
        FIRST,
        REGULAR,
        LAST,
        SINGLE,
    }

    interface EventListener {
        suspend fun onDataUploadSuccess(data: String, packetStatus: PacketStatus)
        suspend fun onDataDownloadRequestSuccess(docId: String)
        suspend fun onDataUploadError(error: String)
        suspend fun onDataDownloadRequestError(error: String)
        suspend fun onClearData()
    }
}
