/*
 * Parses a byte protocol in which each packet is a command byte, a four-byte big-endian length and
 * then that many payload bytes. While state is RUNNING, handleRequest reads a header. A positive
 * length switches the state to PENDING_DATA or PENDING_DOC_ID, so later chunks collect in
 * dataBuffer until the length is used up. Completed payloads are decoded and passed to the
 * listener. prepare must run first, because it picks the answered modes and resets the parser.
 */
package com.galnodex.datamobilex.common.helpers

class BpoDriverImpl: BpoDriver {
    companion object {
        const val DEFAULT_COMMAND = 0x00
        const val COMMAND_TEST = 0x20
        const val COMMAND_CLEAR = 0x40
        const val COMMAND_DOWNLOAD = 0x80
        const val COMMAND_UPLOAD_REGULAR = 0x10
        const val COMMAND_UPLOAD_FIRST = 0x11
        const val COMMAND_UPLOAD_LAST = 0x12
        const val COMMAND_UPLOAD_SINGLE = 0x13

        const val EMPTY_PACKET_SIZE = 5
    }
    /**
     * Modes the caller accepts; a command whose mode is missing from this list gets a null
     * response.
     */
    private val listenedModes = mutableListOf<BpoDriver.Mode>()
    /**
     * Last command byte seen. It is stored even for rejected or unknown commands, so
     * isRequestCommandCorrespondToMode can report on it.
     */
    private var command = DEFAULT_COMMAND
    private var state = BpoDriver.DriverState.RUNNING
    private var dataSize = 0
    private var dataBuffer: ByteArray? = null
    private var eventListener: BpoDriver.EventListener? = null

    override fun setEventListener(listener: BpoDriver.EventListener) {
        eventListener = listener
    }

    /**
     * Replaces the listened modes and discards any partly received payload.
     */
    override fun prepare(vararg modes: BpoDriver.Mode) {
        listenedModes.clear()
        listenedModes.addAll(modes)
        command = DEFAULT_COMMAND
        state = BpoDriver.DriverState.RUNNING
        dataSize = 0
        dataBuffer = null
    }

    override suspend fun handleRequest(receivedBytes: ByteArray): ByteArray? {
        return if (state == BpoDriver.DriverState.RUNNING) {
            handleRequestUsually(receivedBytes)
        } else {
            receiveData(receivedBytes)
        }
    }

    /**
     * Packets shorter than the five-byte header return null and leave command unchanged. Example:
     * [0x13,0,0,0,3,'a','b','c'] with LoadData listened reads length 3 and moves to PENDING_DATA.
     * It then yields onDataUploadSuccess("abc", SINGLE) and the response [0x13,0,0,0,0].
     */
    private suspend fun handleRequestUsually(receivedBytes: ByteArray): ByteArray? {
        return if (receivedBytes.size >= EMPTY_PACKET_SIZE) {
            when (toUnsignedInt(receivedBytes[0])) {
                COMMAND_TEST -> {
                    command = toUnsignedInt(receivedBytes[0])
                    handleDataIfListenedModeOrNull(BpoDriver.Mode.CheckConnection) {
                        createEmptyResponse(COMMAND_TEST)
                    }
                }

                COMMAND_CLEAR -> {
                    command = toUnsignedInt(receivedBytes[0])
                    handleDataIfListenedModeOrNull(BpoDriver.Mode.ClearData) {
                        clearData()
                    }
                }

                COMMAND_DOWNLOAD -> {
                    command = toUnsignedInt(receivedBytes[0])
                    handleDataIfListenedModeOrNull(BpoDriver.Mode.UnloadData) {
                        handleData(receivedBytes, BpoDriver.DriverState.PENDING_DOC_ID)
                    }
                }

                COMMAND_UPLOAD_REGULAR,
                COMMAND_UPLOAD_FIRST,
                COMMAND_UPLOAD_LAST,
                COMMAND_UPLOAD_SINGLE -> {
                    command = toUnsignedInt(receivedBytes[0])
                    handleDataIfListenedModeOrNull(BpoDriver.Mode.LoadData) {
                        handleData(receivedBytes, BpoDriver.DriverState.PENDING_DATA)
                    }
                }

                else -> {
                    command = toUnsignedInt(receivedBytes[0])
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * With a positive length, any bytes after the header go back through handleRequest, which now
     * routes them to receiveData. A bare header returns null and waits for more chunks. A zero
     * length finishes at once, and so does a negative one, which happens when the top length bit
     * is set.
     */
    private suspend fun handleData(receivedBytes: ByteArray, estimatedState: BpoDriver.DriverState): ByteArray? {
        dataSize = toInt(receivedBytes.copyOfRange(1, 5))
        return if (dataSize > 0) {
            state = estimatedState
            if (receivedBytes.size > EMPTY_PACKET_SIZE) {
                handleRequest(receivedBytes.copyOfRange(EMPTY_PACKET_SIZE, receivedBytes.size))
            } else {
                null
            }
        } else if (estimatedState == BpoDriver.DriverState.PENDING_DOC_ID) {
            // Passing no bytes through receiveData reports an empty document id, returns to
            // RUNNING and gives a null response.
            state = estimatedState
            handleRequest(ByteArray(0))
        } else if (estimatedState == BpoDriver.DriverState.PENDING_DATA) {
            // An empty upload is always reported as LAST, whatever upload command was sent.
            eventListener?.onDataUploadSuccess("", BpoDriver.PacketStatus.LAST)
            createEmptyResponse(command)
        } else {
            createEmptyResponse(command)
        }
    }

    /**
     * Takes at most dataSize bytes from the chunk. After a header with length 5, chunk 'hel'
     * leaves dataSize 2 and returns null. Chunk 'lo!' then takes 'lo' and completes 'hello'.
     */
    private suspend fun receiveData(dataBytes: ByteArray): ByteArray? {
        val filteredBytes = if (dataBytes.size > dataSize) {
            dataBytes.copyOfRange(0, dataSize)
        } else {
            dataBytes
        }
        dataBuffer = dataBuffer?.plus(filteredBytes) ?: filteredBytes
        dataSize -= filteredBytes.size
        return if (dataSize > 0) {
            // Waiting for the next data
            null
        } else {
            // dataBuffer was assigned just above, so it is non-null here; the bytes are decoded as
            // UTF-8.
            val data = dataBuffer!!.decodeToString()
            val response = when (state) {
                BpoDriver.DriverState.PENDING_DATA -> {
                    eventListener?.onDataUploadSuccess(data, getPacketStatus(command))
                    createEmptyResponse(command)
                }
                BpoDriver.DriverState.PENDING_DOC_ID -> {
                    // No reply is returned for a download request here; sendData builds the
                    // download packet separately.
                    eventListener?.onDataDownloadRequestSuccess(data)
                    null
                }
                else -> {
                    null
                }
            }
            state = BpoDriver.DriverState.RUNNING
            // Bytes past the declared length, like '!' in the example above, are kept in
            // dataBuffer rather than dropped.
            dataBuffer = if (dataBytes.size > filteredBytes.size) {
                dataBytes.copyOfRange(filteredBytes.size, dataBytes.size)
            } else {
                null
            }
            response
        }
    }

    /**
     * Builds the command byte, then the four-byte big-endian length of the UTF-8 bytes, then the
     * bytes themselves. For example, 'ab' gives [0x80,0,0,0,2,'a','b']. Null or empty data gives
     * the header with length 0.
     */
    override fun sendData(data: String?): ByteArray {
        return if (!data.isNullOrEmpty()) {
            val dataBytes = data.encodeToByteArray()
            intsToByteArray(COMMAND_DOWNLOAD) + toByteArray(dataBytes.size) + dataBytes
        } else {
            createEmptyResponse(COMMAND_DOWNLOAD)
        }
    }

    /**
     * After prepare, command is 0x00, so this returns false until a request arrives.
     */
    override fun isRequestCommandCorrespondToMode(): Boolean {
        return when (command) {
            COMMAND_TEST -> isListenedMode(BpoDriver.Mode.CheckConnection)
            COMMAND_CLEAR -> isListenedMode(BpoDriver.Mode.ClearData)
            COMMAND_DOWNLOAD -> isListenedMode(BpoDriver.Mode.UnloadData)
            COMMAND_UPLOAD_REGULAR,
            COMMAND_UPLOAD_FIRST,
            COMMAND_UPLOAD_LAST,
            COMMAND_UPLOAD_SINGLE -> isListenedMode(BpoDriver.Mode.LoadData)
            else -> false
        }
    }

    private fun isListenedMode(mode: BpoDriver.Mode): Boolean {
        return listenedModes.contains(mode)
    }

    /**
     * Because this function is inline, the handler lambdas can call suspend functions of the
     * enclosing suspend caller.
     */
    private inline fun handleDataIfListenedModeOrNull(mode: BpoDriver.Mode, handler: () -> ByteArray?): ByteArray? {
        return if (listenedModes.contains(mode)) {
            handler()
        } else {
            null
        }
    }

    private suspend fun clearData(): ByteArray {
        eventListener?.onClearData()
        return createEmptyResponse(COMMAND_CLEAR)
    }

    private fun createEmptyResponse(command: Int): ByteArray {
        return intsToByteArray(command) + toByteArray(0)
    }

    /**
     * Any command other than the four upload commands maps to LAST.
     */
    private fun getPacketStatus(command: Int): BpoDriver.PacketStatus {
        return when (command) {
            COMMAND_UPLOAD_FIRST -> BpoDriver.PacketStatus.FIRST
            COMMAND_UPLOAD_REGULAR -> BpoDriver.PacketStatus.REGULAR
            COMMAND_UPLOAD_LAST -> BpoDriver.PacketStatus.LAST
            COMMAND_UPLOAD_SINGLE -> BpoDriver.PacketStatus.SINGLE
            else -> BpoDriver.PacketStatus.LAST
        }
    }

    /**
     * toByte keeps only the low 8 bits of each value.
     */
    private fun intsToByteArray(vararg ints: Int): ByteArray {
        return ints.map { it.toByte() }.toByteArray()
    }

    /**
     * Reads the bytes as a big-endian number, so [0,0,1,2] gives 258. Four bytes with the top bit
     * set give a negative Int.
     */
    private fun toInt(bytes: ByteArray): Int {
        var result = 0
        for (i in bytes.indices) {
            result = result or (toUnsignedInt(bytes[bytes.size - i - 1]) shl (i * 8))
        }
        return result
    }

    /**
     * Reverses toInt for four bytes, so 258 gives [0,0,1,2].
     */
    private fun toByteArray(value: Int): ByteArray {
        val result = ByteArray(4)
        for (i in 0..3) {
            result[3 - i] = (value shr (i * 8)).toByte()
        }
        return result
    }

    /**
     * Masks off sign extension, so a byte such as 0x80 reads as 128 and matches the command
     * constants.
     */
    private fun toUnsignedInt(value: Byte): Int {
        return value.toInt() and 0xFF
    }
}
