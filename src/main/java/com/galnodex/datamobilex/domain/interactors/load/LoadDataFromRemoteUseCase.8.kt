package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.cell.SaveCellsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.clients.SaveClientsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.sn.SaveSnTypesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.template.SaveTemplatesFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import javax.inject.Inject

/**
 * Each loader fetches one book for the given sn and userName, saves it, and reports progress.
 * Fetch and save failures are reported through handleLoadError rather than thrown.
 */
class LoadDataFromRemoteUseCase
@Inject constructor(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val saveSnTypesFromRemoteUseCase: SaveSnTypesFromRemoteUseCase,
    private val saveTemplatesFromRemoteUseCase: SaveTemplatesFromRemoteUseCase,
    private val saveCellsFromRemoteUseCase: SaveCellsFromRemoteUseCase,
    private val saveClientsFromRemoteUseCase: SaveClientsFromRemoteUseCase,
) : UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    class Params(
        val listener: LoadDataListener,
        val loadDataType: List<LoadDataType>
    )

    private suspend fun loadSnTypes(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        /**
         * Reset to 0 before the request so the listener shows this book as started even if the
         * fetch fails.
         */
        listener.onBookProgressChanged(LoadDataListener.Book.SnTypes, 0)
        // Загрузка данных с удаленного сервера
        val result = remoteExchangeProvider
            .getService()
            .getSnTypes(sn, userName)
            .also { if (it is Left) handleLoadError(LoadDataListener.Book.SnTypes, it.a, listener) }
        /**
         * The fetch error was already passed to handleLoadError inside also, so this only stops
         * the load.
         */
        if (result !is Right) return

        /**
         * A null payload ends the load silently: no error is reported and the progress for SnTypes
         * stays at 0.
         */
        val snTypes = result.b.get() ?: return
        // Сохранение данных
        val params = SaveSnTypesFromRemoteUseCase.Params(snTypes, data.needClearSNTypes, listener)
        /**
         * needClearSNTypes decides whether the save clears stored SnTypes first. The listener is
         * passed on so the save can report its own progress.
         */
        val saveResult = saveSnTypesFromRemoteUseCase.run(params).also {
            if (it is Left) handleLoadError(LoadDataListener.Book.SnTypes, it.a, listener)
        }
        /**
         * Progress moves past 0 only when the save succeeds. A failed save leaves it at 0 after
         * reporting the error.
         */
        if (saveResult is Right) {
            listener.onBookProgressChanged(LoadDataListener.Book.SnTypes, saveResult.b.toInt())
        }
    }

    // Works like loadSnTypes but uses the response directly, so there is no null check.
    private suspend fun loadTemplates(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Templates, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.getService().getTemplates(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Templates, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveTemplatesFromRemoteUseCase.Params(result.b, data.needClearTemplates, listener)
                // The save result is reported under the Templates book, the same as a fetch error.
                val saveResult = saveTemplatesFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Templates, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Templates, saveResult.b.toInt())
                }
            }
        }
    }

    private suspend fun loadCells(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Cells, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.getService().getCells(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Cells, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveCellsFromRemoteUseCase.Params(result.b, data.needClearCells, listener)
                val saveResult = saveCellsFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Cells, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Cells, saveResult.b.toInt())
                }
            }
        }
    }

    private suspend fun loadClients(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(LoadDataListener.Book.Clients, 0)
        // Загрузка данных с удаленного сервера
        when (val result = remoteExchangeProvider.getService().getClients(sn, userName)) {
            is Left -> handleLoadError(LoadDataListener.Book.Clients, result.a, listener)
            is Right -> {
                // Сохранение данных
                val params = SaveClientsFromRemoteUseCase.Params(result.b, data.needClearClients, listener)
                val saveResult = saveClientsFromRemoteUseCase.run(params).also {
                    if (it is Left) handleLoadError(LoadDataListener.Book.Clients, it.a, listener)
                }
                if (saveResult is Right) {
                    listener.onBookProgressChanged(LoadDataListener.Book.Clients, saveResult.b.toInt())
                }
            }
        }
    }
}
