/*
 * Receives packets from a TCP server, turns their XML payload into load data, publishes each
 * result on a shared flow and writes arts and barcodes to the database repositories. loadData
 * registers a listener on the server before starting it. Every accepted message passes through
 * handleData, which handles error and clear requests, counts data packets and parses the XML. The
 * isRunning flag is set by loadData and cleared by stopBpoServer, and handleData, saveArts and
 * saveBarcodes all check it to drop work once the load is stopped. The packet and art counters are
 * reset at the start of each loadData call.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.helpers.BpoDriver.PacketStatus
import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.common.helpers.BpoTcpServer.MessageEvent
import com.galnodex.datamobilex.common.helpers.BpoTcpServer.MessageType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.bpo.BpoLoadData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.remote.mapper.bpo.XmlToBpoLoadTableMapper
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings

import java.io.ByteArrayInputStream
import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class BpoLoadArtsRepositoryImpl(
    private val bpoTcpServer: BpoTcpServer,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val licenseProvider: LicenseProvider
) : BpoLoadArtsRepository {

    /**
     * With default settings this flow has no replay or buffer, so emit suspends until every
     * current subscriber has the value, and a value emitted with no subscribers is lost.
     */
    private val messagesFlow = MutableSharedFlow<BpoLoadData>()
    override val loadedDataFlow: MutableSharedFlow<BpoLoadData> get() = messagesFlow

    private var eventListener: BpoLoadArtsRepository.EventListener? = null
    override fun setEventListener(listener: BpoLoadArtsRepository.EventListener) {
        eventListener = listener
    }

    /**
     * Plain shared flag: once false, new packets yield empty data and the save loops skip their
     * remaining items.
     */
    private var isRunning = false
    /**
     * Running total of saved arts across all saveArts calls in one load, used for progress
     * reports.
     */
    private var loadedArtsCount = 0
    /**
     * Counts only packets that carry data; the first such packet is number 1, which decides
     * whether the table is cleared.
     */
    private var receivedPacketNum = 0

    /**
     * The listener must be installed before bpoTcpServer.loadData starts, or early messages would
     * reach no handler; a Left from the server is passed up unchanged and a Right becomes None.
     */
    override suspend fun loadData(settings: ExchangeBpoSettings): Either<Failure, None> {
        isRunning = true
        receivedPacketNum = 0
        loadedArtsCount = 0
        bpoTcpServer.setEventListener(object : BpoTcpServer.EventListener {
            override suspend fun onClientAccepted(ipAddress: String) {
                eventListener?.onClientAccepted(ipAddress)
            }

            override suspend fun onMessageAccepted(message: MessageEvent) {
                val messageHandleResult = handleData(message)
                when (messageHandleResult) {
                    is Left -> {
                        // A failed packet is rethrown inside the server callback, with a generic
                        // exception when the failure carries none, so BpoTcpServer decides how the
                        // load ends.
                        throw messageHandleResult.a.exception
                            ?: Exception("Can't handle the message event")
                    }
                    is Right -> {
                        // Emit without waiting for collectors. Started undispatched, so each
                        // packet takes its place on the flow before the next one arrives.
                        GlobalScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
                            messagesFlow.emit(messageHandleResult.b)
                        }
                    }
                }
            }
        })
        eventListener?.onWaitingConnect()
        val loadingResult = bpoTcpServer.loadData(
            settings.port,
            settings.connectTimeoutInSeconds,
            settings.responseTimeoutInSeconds
        )
        return when (loadingResult) {
            is Left -> {
                Left(loadingResult.a)
            }
            is Right -> {
                Right(None)
            }
        }
    }

    /**
     * Checks run in order: stopped returns empty data, ERROR notifies and fails, CLEAR_DATA clears
     * tables, a missing payload returns empty data, and only then is the packet counted and
     * parsed.
     */
    suspend fun handleData(message: MessageEvent): Either<Failure, BpoLoadData> {
        if (!isRunning) return Right(BpoLoadData())
        if (message.type == MessageType.ERROR) {
            val errorMessage = message.data ?: ""
            eventListener?.onError(errorMessage)
            return Left(Failure.Exchange.Bpo.StopServer(Exception(errorMessage)))
        }
        // A clear request returns data flagged to clear the table and load, but not as a full
        // load.
        if (message.type == MessageType.CLEAR_DATA) {
            val result = clearData()
            return when (result) {
                is Left -> {
                    Left(result.a)
                }
                is Right -> {
                    Right(
                        BpoLoadData(
                        isNeedLoadData = true,
                        isFullLoad = false,
                        isNeedClearTable = true
                    )
                    )
                }
            }
        }
        // Returning here before the increment keeps empty packets out of receivedPacketNum.
        val data = message.data ?: return Right(BpoLoadData())
        receivedPacketNum++
        when (message.packetStatus) {
            PacketStatus.SINGLE -> eventListener?.onDataProcessing()
            PacketStatus.FIRST -> eventListener?.onFirstPacketProcessing()
            else -> eventListener?.onRegularPacketProcessing(receivedPacketNum)
        }
        val parsingResult = parseXml(data)
        return when (parsingResult) {
            is Left -> {
                Left(parsingResult.a)
            }
            is Right -> {
                // Example: a full-load packet with status SINGLE or FIRST arriving as packet 1
                // clears the table; a FIRST packet counted as 2, or any REGULAR packet, does not.
                // isLastPacket is true only for SINGLE or LAST.
                val parsedData: BpoLoadData = parsingResult.b
                // Clear arts table before load when received
                parsedData.isNeedClearTable =
                    (parsedData.isFullLoad
                            && message.packetStatus != PacketStatus.REGULAR
                            && receivedPacketNum == 1)

                // Lets mark the packet as last in series if it is single or last in the series
                parsedData.isLastPacket = message.packetStatus in arrayOf(PacketStatus.SINGLE, PacketStatus.LAST)
                Right(parsedData)
            }
        }
    }

    suspend fun parseXml(xmlData: String): Either<Failure, BpoLoadData> {
        return try {
            // The payload is encoded with the platform default charset before the mapper reads it.
            val stream = ByteArrayInputStream(xmlData.toByteArray(Charset.defaultCharset()))
            val parsedData = XmlToBpoLoadTableMapper().map(stream)
            // A null result and any thrown exception both become StopServer, so a parse problem is
            // treated like a server error.
            if (parsedData != null) {
                Right(parsedData)
            } else {
                val ex = Exception("XmlToBpoLoadTableMapper return result as null")
                Left(Failure.Exchange.Bpo.StopServer(ex))
            }
        } catch (ex: Exception) {
            Left(Failure.Exchange.Bpo.StopServer(ex))
        }
    }

    /**
     * Barcodes are removed before arts, and arts are cleared only if that succeeded; the first
     * failure is returned.
     */
    override fun clearData(): Either<Failure, None> {
        eventListener?.onClearDataBeforeLoad()
        val removeBarcodesResult = barcodesRepository.removeAllEither()
        val clearArtsResult = when (removeBarcodesResult) {
            is Left -> {
                Left(removeBarcodesResult.a)
            }
            is Right -> {
                artsRepository.removeAllEither()
            }
        }
        return when (clearArtsResult) {
            is Left -> {
                Left(clearArtsResult.a)
            }
            is Right -> {
                Right(None)
            }
        }
    }

    /**
     * A full load always inserts; otherwise an art found by id is updated and a missing one is
     * inserted. The result is Right(None) whatever the per-art outcomes.
     */
    override fun saveArts(data: BpoLoadData): Either<Failure, None> {
        var newLoadedArtCount = 0
        for (art in data.arts) {
            // After a stop the loop still runs but skips every remaining art, so only saved arts
            // are counted.
            if (!isRunning) continue
            val saveArtResult = if (data.isFullLoad) {
                artsRepository.insertArtEither(art)
            } else {
                val dbArt = artsRepository.getArtById(art.id)
                if (dbArt.isRight) {
                    artsRepository.updateArtEither(art)
                } else {
                    artsRepository.insertArtEither(art)
                }
            }
            // Only a successful save stores barcodes and counts the art. Progress goes out every
            // 1000 arts saved in this call, offset by the earlier total: with 2500 already loaded,
            // the 1000th new art reports 3500.
            if (saveArtResult.isRight) {
                saveBarcodes(art)
                newLoadedArtCount++
                if (newLoadedArtCount % 1000 == 0) {
                    eventListener?.onLoadedArts(loadedArtsCount + newLoadedArtCount)
                }
            }
        }

        loadedArtsCount += newLoadedArtCount
        // The final report gives the total after this packet, even when no art was saved.
        eventListener?.onLoadedArts(loadedArtsCount)
        return Right(None)
    }

    /**
     * With the multi-barcode license each barcode is saved or added. Otherwise, when the demo
     * limit applies the barcode is skipped; if the art already has a barcode, its first one is
     * replaced, else the barcode is saved. So two incoming barcodes leave only the second.
     */
    private fun saveBarcodes(art: Art): Either<Failure, None> {
        for (barcode in art.barcodes) {
            if (!isRunning) return Right(None)
            barcode.artId = art.id
            if (licenseProvider.isAllowsMultiBarcode()) {
                barcodesRepository.saveOrAddBarcodeFunc(barcode.toBarcodeEntity())
            } else {
                val currentBarcodes = barcodesRepository.getBarcodes(art.id)
                if (licenseProvider.isDemoLimitForArtBarcodes()) continue
                if (currentBarcodes.count() >= 1) {
                    val primaryBarcode = currentBarcodes.first()
                    barcodesRepository.updateByOldBarcodeEither(
                        primaryBarcode.barcode,
                        barcode.toBarcodeEntity()
                    )
                } else {
                    barcodesRepository.saveOrAddBarcodeFunc(barcode.toBarcodeEntity())
                }
            }
        }
        return Right(None)
    }

    override fun stopBpoServer(): Either<Failure, None> {
        // The flag is cleared before the server stops, so packets still being handled return empty
        // data and the save loops skip their remaining items.
        isRunning = false
        return bpoTcpServer.stop()
    }
}
