package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.unit.SaveUnitsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.warehouse.SaveWarehousesFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val saveWarehousesFromRemoteUseCase: SaveWarehousesFromRemoteUseCase,
    private val saveUnitsFromRemoteUseCase: SaveUnitsFromRemoteUseCase
    ) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    private suspend fun loadWarehouses(
        data: IsNewData, sn: String, userName: String, listener: LoadDataListener
    ) {
        // Progress is reset to 0 before the request, so the listener sees the book start even when
        // the request then fails.
        listener.onBookProgressChanged(LoadDataListener.Book.Warehouses, 0)
        // A failed request is passed on as is; a successful one is saved locally
        val result = when (val response = remoteExchangeProvider.getService().getWarehouses(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                // The listener is passed on so the save step can report on the same listener as
                // this method.
                val warehousesParams = SaveWarehousesFromRemoteUseCase.Params(
                    response.b,
                    data.needClearWarehouses,
                    listener
                )
                // A failed save also comes back as Left, so request errors and save errors both
                // reach handleLoadError below.
                saveWarehousesFromRemoteUseCase.run(warehousesParams)
            }
        }
        // Failures are reported to the listener, not thrown, so this method returns normally
        // whatever happens.
        if (result is Either.Left) {
            handleLoadError(LoadDataListener.Book.Warehouses, result.a, listener)
        }
        if (result is Either.Right) {
            // The save step's Right value becomes the book's final progress, replacing the 0 sent
            // at the start.
            listener.onBookProgressChanged(LoadDataListener.Book.Warehouses, result.b)
        }
    }

    private suspend fun loadUnits(
        data: IsNewData, sn: String, userName: String, listener: LoadDataListener
    ) {
        listener.onBookProgressChanged(LoadDataListener.Book.Units, 0)
        // A failed request is passed on as is; a successful one is saved locally
        val result = when (val response = remoteExchangeProvider.getService().getUnits(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> {
                val unitsParams = SaveUnitsFromRemoteUseCase.Params(
                    response.b,
                    data.needClearUnits,
                    listener
                )
                // As with warehouses, a failed save also returns Left.
                saveUnitsFromRemoteUseCase.run(unitsParams)
            }
        }
        if (result is Either.Left) {
            handleLoadError(LoadDataListener.Book.Units, result.a, listener)
        }
        if (result is Either.Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.Units, result.b)
        }
    }

    /**
     * Every per-book failure reaches the listener through this single call.
     */
    private fun handleLoadError(
        element: LoadDataListener.Book,
        failure: Failure,
        listener: LoadDataListener
    ) {
        listener.onBookLoadError(element, failure)
    }

    private data class LoadUsersResult(
        val isLoadSuccess: Boolean,
        val isSomeUsersLoaded: Boolean = false
    )

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )
}
