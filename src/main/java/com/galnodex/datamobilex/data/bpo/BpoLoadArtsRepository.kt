/*
 * Describes loading arts through a BPO exchange. loadData runs with the exchange settings, loaded
 * results appear on loadedDataFlow, and progress goes to the listener set by setEventListener.
 * Callers can then save loaded data, clear stored data, or stop the server.
 */
package com.galnodex.datamobilex.data.bpo

import com.galnodex.datamobilex.common.obj.bpo.BpoLoadData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings
import kotlinx.coroutines.flow.Flow

interface BpoLoadArtsRepository {
    val loadedDataFlow: Flow<BpoLoadData>

    fun setEventListener(listener: EventListener)

    suspend fun loadData(settings: ExchangeBpoSettings): Either<Failure, UseCase.None>

    fun clearData(): Either<Failure, UseCase.None>

    fun saveArts(data: BpoLoadData): Either<Failure, UseCase.None>

    fun stopBpoServer(): Either<Failure, UseCase.None>

    /**
     * Each callback marks a stage of a load. onLoadedArts carries a count and onError a message.
     */
    interface EventListener {
        fun onWaitingConnect()
        fun onClientAccepted(ipAddress: String)
        fun onFirstPacketProcessing()
        fun onRegularPacketProcessing(packetNum: Int)
        fun onDataProcessing()
        fun onClearDataBeforeLoad()
        fun onLoadedDataIsEmpty()
        fun onLoadedArts(count: Int)
        fun onError(message: String)
    }
}
