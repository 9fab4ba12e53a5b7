/*
 * Declares a port-based server contract with suspend operations that check connectivity, receive
 * data or send data under connect and response timeouts. Each operation returns Either a Failure
 * or UseCase.None, and the listener reports accepted clients and messages.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

interface BpoTcpServer {
    suspend fun checkConnection(port: Int, connectTimeout: Int, responseTimeout: Int): Either<Failure, UseCase.None>
    suspend fun loadData(port: Int, connectTimeout: Int, responseTimeout: Int): Either<Failure, UseCase.None>
    suspend fun unloadData(port: Int, connectTimeout: Int, responseTimeout: Int, data: String): Either<Failure, UseCase.None>
    fun stop(): Either<Failure, UseCase.None>
    fun setEventListener(listener: EventListener)

    interface EventListener {
        suspend fun onClientAccepted(ipAddress: String)
        suspend fun onMessageAccepted(message: MessageEvent)
    }

    /**
     * data and packetStatus default to null, so an event can carry only its type.
     */
    class MessageEvent(val type: MessageType, val data: String? = null, val packetStatus: BpoDriver.PacketStatus? = null)

    enum class MessageType {
        LOAD_DATA,
        CLEAR_DATA,
        ERROR,
    }
}
