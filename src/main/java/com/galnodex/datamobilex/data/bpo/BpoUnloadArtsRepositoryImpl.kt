/*
 * Implements the unload by delegating each step. Document and line reads go to the two database
 * repositories, XML building goes to BpoUnloadTableToXmlMapper, and sending and stopping go to
 * BpoTcpServer. unloadData installs a fresh server listener on each call; that listener forwards
 * client connections to this repository's own listener. It then reports the waiting state and
 * returns whatever the server's unload returns. The repository listener is a single nullable
 * field, so events raised before setEventListener are dropped.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.common.obj.bpo.BpoUnloadData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.mapper.bpo.BpoUnloadTableToXmlMapper
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import com.galnodex.datamobilex.domain.entities.OfflineDocData
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings

class BpoUnloadArtsRepositoryImpl(
    private val bpoTcpServer: BpoTcpServer,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository
) : BpoUnloadArtsRepository {

    /**
     * Read at the moment each event fires, not captured, so replacing the listener during an
     * unload redirects later events.
     */
    private var eventListener: BpoUnloadArtsRepository.EventListener? = null

    override fun setEventListener(listener: BpoUnloadArtsRepository.EventListener) {
        eventListener = listener
    }

    override suspend fun unloadData(
        settings: ExchangeBpoSettings,
        xmlData: String
    ): Either<out Failure, UseCase.None> {
        // Replaces any earlier server listener on every call; accepted messages are ignored and
        // only client connections are passed on.
        bpoTcpServer.setEventListener(object : BpoTcpServer.EventListener {
            override suspend fun onMessageAccepted(message: BpoTcpServer.MessageEvent) {
                // messages are not used during unload
            }

            override suspend fun onClientAccepted(ipAddress: String) {
                eventListener?.onClientAccepted(ipAddress)
            }
        })

        // Sent before the server call starts, so the waiting state comes before any
        // client-accepted event raised during that call.
        eventListener?.onWaitingConnect()

        return bpoTcpServer.unloadData(
            settings.port,
            settings.connectTimeoutInSeconds,
            settings.responseTimeoutInSeconds,
            xmlData
        )
    }

    override fun getOfflineDocData(docOutId: String): Either<Failure, OfflineDocData> {
        return docsRepository.getOfflineDocDataEither(docOutId)
    }

    override fun getOfflineArtsUnload(
        offlineDocData: OfflineDocData,
        docOutId: String,
    ): Either<Failure, List<LogEntityOfflineArtData>> {
        // docOutId selects the lines; only the isEgaisDoc flag is taken from offlineDocData.
        return docDetailsRepository.getOfflineArtsUnloadEither(
            OperationType.SELECT,
            docOutId,
            offlineDocData.isEgaisDoc
        )
    }

    override fun artsDataToXml(artsData: List<LogEntityOfflineArtData>): Either<Failure, String> {
        // Any exception thrown while mapping the lines to XML is returned as a Left instead of
        // propagating to the caller.
        return try {
            Either.Right(BpoUnloadTableToXmlMapper().map(BpoUnloadData(artsData)))
        } catch (e: Exception) {
            Either.Left(Failure.Exchange.Bpo.StopServer(e))
        }
    }

    override fun stopBpoServer(): Either<Failure, UseCase.None> {
        return bpoTcpServer.stop()
    }
}
