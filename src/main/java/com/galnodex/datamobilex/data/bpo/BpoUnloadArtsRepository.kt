/*
 * Declares the steps for sending offline document lines to a client over a TCP server. The steps
 * are: read the document record, select its lines, turn them into XML, send that text, then stop
 * the server. Each step hands its output to the next, and progress is reported through a listener.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import com.galnodex.datamobilex.domain.entities.OfflineDocData
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings

interface BpoUnloadArtsRepository {
    /**
     * Every callback is a suspend function, so a listener can only be driven from inside a
     * coroutine.
     */
    interface EventListener {
        suspend fun onWaitingConnect()
        suspend fun onClientAccepted(ipAddress: String)

        suspend fun onDataProcessing()

        suspend fun onLoadedDataIsEmpty()

        suspend fun onError(message: String?)
    }

    fun setEventListener(listener: EventListener)
    /**
     * Sends xmlData using the port and the connect and response timeouts from settings.
     */
    suspend fun unloadData(
        settings: ExchangeBpoSettings,
        xmlData: String
    ): Either<out Failure, UseCase.None>
    fun getOfflineDocData(docOutId: String): Either<Failure, OfflineDocData>

    fun getOfflineArtsUnload(
        offlineDocData: OfflineDocData,
        docOutId: String
    ): Either<Failure, List<LogEntityOfflineArtData>>

    fun artsDataToXml(artsData: List<LogEntityOfflineArtData>): Either<Failure, String>

    fun stopBpoServer(): Either<Failure, UseCase.None>
}
