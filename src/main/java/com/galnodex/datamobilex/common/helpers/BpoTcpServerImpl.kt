/*
 * Runs a short-lived TCP server that accepts clients on a port and passes each chunk of received
 * bytes to a BpoDriver, writing back any response the driver returns. loadData, unloadData and
 * checkConnection each choose driver modes and then run the same accept-and-read loop in start,
 * which closes the sockets in every outcome. The instance registers itself as the driver's
 * listener, so driver callbacks fire during that loop. They either forward events to the
 * registered listener or, for a download request, write the payload saved by unloadData to the
 * current client's stream. Sockets, streams and payload are shared fields, so they describe one
 * exchange at a time.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * TCP-сервер для обмена данными через [BpoDriver].
 */
class BpoTcpServerImpl(
    val driver: BpoDriver
) : BpoTcpServer, BpoDriver.EventListener {

    companion object {
        /**
         * Pause in milliseconds between polls of an input stream that has no bytes waiting.
         */
        private const val RESPONSE_WAIT_DELAY_MSEC = 50
    }

    private var eventListener: BpoTcpServer.EventListener? = null

    private var serverSocket: ServerSocket? = null
    private var socket: Socket? = null
    private var dataInputStream: DataInputStream? = null
    private var dataOutputStream: DataOutputStream? = null

    /**
     * Payload kept for the driver's download request; it stays set after the exchange and is
     * replaced only by the next unloadData call.
     */
    private var uploadData: String? = null

    init {
        driver.setEventListener(this)
    }

    override fun setEventListener(listener: BpoTcpServer.EventListener) {
        eventListener = listener
    }

    override suspend fun loadData(
        port: Int,
        connectTimeout: Int,
        responseTimeout: Int
    ): Either<Failure, UseCase.None> {
        return start(
            port, connectTimeout, responseTimeout,
            arrayOf(BpoDriver.Mode.LoadData, BpoDriver.Mode.ClearData)
        )
    }

    override suspend fun unloadData(
        port: Int,
        connectTimeout: Int,
        responseTimeout: Int,
        data: String
    ): Either<Failure, UseCase.None> {
        // Stored before start because onDataDownloadRequestSuccess reads it from inside the
        // running exchange loop.
        uploadData = data
        return start(
            port, connectTimeout, responseTimeout,
            arrayOf(BpoDriver.Mode.UnloadData)
        )
    }

    override suspend fun checkConnection(
        port: Int,
        connectTimeout: Int,
        responseTimeout: Int
    ): Either<Failure, UseCase.None> {
        return start(
            port, connectTimeout, responseTimeout,
            arrayOf(BpoDriver.Mode.CheckConnection)
        )
    }

    private suspend fun start(
        port: Int,
        connectTimeout: Int,
        responseTimeout: Int,
        modes: Array<BpoDriver.Mode>
    ): Either<Failure, UseCase.None> {
        try {
            // Timeouts arrive in seconds, so connectTimeout 5 gives accept 5000 ms; a
            // SocketTimeoutException then ends the whole exchange as TimeoutExpired, while 0 lets
            // accept wait without limit.
            serverSocket = ServerSocket(port).apply { soTimeout = connectTimeout * 1000 }
            driver.prepare(*modes)
            var continueExchange = true
            // Taken once, so connectTimeout limits the total time across all accepted clients, not
            // each client separately.
            val connectionStart = System.currentTimeMillis()
            while(continueExchange) {
                socket = serverSocket?.accept()
                socket.use { clientSocket ->
                    eventListener?.onClientAccepted(clientSocket?.remoteSocketAddress.toString())
                    dataInputStream = DataInputStream(socket?.getInputStream())

                    var responseStart = System.currentTimeMillis()
                    dataOutputStream = DataOutputStream(socket?.getOutputStream())
                    // Читаем запросы клиента, пока не истечёт время ожидания после последнего ответа
                    while (true) {
                        // available() does not block, so the loop polls; each read takes only the
                        // bytes buffered so far, and the driver receives every chunk exactly as
                        // read.
                        val available = dataInputStream!!.available()
                        if (available > 0) {
                            val packetBuffer = ByteArray(available)
                            if (dataInputStream!!.read(packetBuffer) > 0) {
                                val response = driver.handleRequest(packetBuffer)
                                if (response != null) {
                                    dataOutputStream!!.write(response)
                                    // The idle timer restarts only when a response is written;
                                    // bytes that yield a null response do not extend it.
                                    responseStart = System.currentTimeMillis()
                                }
                            }
                        } else {
                            // With responseTimeout 3, the client is dropped once 3000 ms pass
                            // since the last response, or since connection, with no bytes waiting.
                            if (responseStart + responseTimeout * 1000 <= System.currentTimeMillis())
                                break
                            delay(RESPONSE_WAIT_DELAY_MSEC)
                        }
                    }
                }

                // Another client is accepted only while the driver reports no match for the
                // prepared mode and time remains; with connectTimeout 10, a client finishing after
                // 12 s ends the loop with success.
                continueExchange = !driver.isRequestCommandCorrespondToMode() &&
                        (connectTimeout == 0 ||
                        connectTimeout * 1000 + connectionStart > System.currentTimeMillis())
            }
            return Either.Right(UseCase.None)
        } catch (e: SocketTimeoutException) {
            return Either.Left(Failure.Exchange.Bpo.TimeoutExpired(e))
        } catch (e: SocketException) {
            return Either.Left(Failure.Exchange.Bpo.StopServer(e))
        } catch (e: IOException) {
            e.printStackTrace()
            return Either.Left(Failure.Exchange.Bpo.StopServer(e))
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(Failure.Exchange.Bpo.StopServer(e))
        } finally {
            // Runs on success and on every failure, closing both sockets; the result of stop is
            // not used here.
            stop()
        }
    }

    override suspend fun onDataUploadSuccess(data: String, packetStatus: BpoDriver.PacketStatus) {
        eventListener?.onMessageAccepted(BpoTcpServer.MessageEvent(
            BpoTcpServer.MessageType.LOAD_DATA, data, packetStatus
        ))
    }

    override suspend fun onDataUploadError(error: String) {
        eventListener?.onMessageAccepted(BpoTcpServer.MessageEvent(
            BpoTcpServer.MessageType.ERROR, error
        ))
    }

    override suspend fun onDataDownloadRequestSuccess(docId: String) {
        // Written straight to the current client's stream, separately from the response path in
        // start's loop.
        val responsePacket = driver.sendData(uploadData)
        dataOutputStream?.write(responsePacket)
    }

    override suspend fun onDataDownloadRequestError(error: String) {
        eventListener?.onMessageAccepted(BpoTcpServer.MessageEvent(
            BpoTcpServer.MessageType.ERROR, error
        ))
    }

    override suspend fun onClearData() {
        eventListener?.onMessageAccepted(BpoTcpServer.MessageEvent(
            BpoTcpServer.MessageType.CLEAR_DATA
        ))
    }

    /**
     * Can also be called during an exchange: closing the sockets makes the pending accept or
     * stream call throw, and start reports that as StopServer.
     */
    override fun stop(): Either<Failure, UseCase.None> {
        try {
            socket?.close()
            serverSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return Either.Left(Failure.Exchange.Bpo.StopServer(e))
        }
        return Either.Right(UseCase.None)
    }

    /**
     * Thread.sleep blocks the calling thread rather than suspending the coroutine.
     */
    private fun delay(delayMsec: Int) {
        Thread.sleep(delayMsec.toLong())
    }

    /**
     * Formats each byte as two lowercase hex digits, so bytes 0x0A and 0xFF become "0aff".
     */
    private fun toHex(bytes: ByteArray): String {
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
