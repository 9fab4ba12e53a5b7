/*
 * Drives the database settings screen: clearing tables, importing and exporting the database, and
 * reporting the local database path, each in a coroutine started on the main thread. Every
 * operation first sends an InProcess event, then runs its use cases inside withIo, then turns the
 * resulting Either into a Success or Error event. Clearing and importing both run a backup first
 * and stop with the backup's failure if it fails. Export runs without a backup.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.BackupDataUseCase
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase
import com.galnodex.datamobilex.domain.interactors.db.ExportDbUseCase
import com.galnodex.datamobilex.domain.interactors.db.ImportDbUseCase

class SettingsDataBaseViewModelImpl(
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val importDbTablesUseCase: ImportDbUseCase,
    private val exportDbTablesUseCase: ExportDbUseCase,
    private val localStorageRepository: LocalStorageRepository,
    private val backupDataUseCase: BackupDataUseCase,
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : SettingsDataBaseViewModel() {

    /**
     * Reads the path directly in the main-thread coroutine, without withIo, and sends it as a Path
     * event.
     */
    override fun initFileOutPath() {
        launchOnMain {
            val path = localStorageRepository.dbLocalPath()
            sendEvent(Event.Path(path))
        }
    }

    override fun clearDatabase(elements: List<ClearDbElement>) {
        launchOnMain {
            sendEvent(Event.Clear.InProcess)
            withIo {
                // Tables are cleared only after a successful backup
                when (val backupResult = backupDataUseCase.run(UseCase.None)) {
                    is Either.Left -> Either.Left(backupResult.a)
                    is Either.Right -> clearDbTablesUseCase.run(ClearDbTablesUseCase.Params(elements))
                }
            }.let {
                // The success event flags whether USERS was among the cleared elements. For
                // example, clearing [USERS] sends true, and an empty list sends false.
                if (it is Either.Right) sendEvent(Event.Clear.Success(elements.contains(ClearDbElement.USERS)))
                if (it is Either.Left) sendEvent(Event.Clear.Error(it.a))
            }
        }
    }

    override fun importDatabase() {
        launchOnMain {
            sendEvent(Event.Import.InProcess)
            withIo {
                // The import runs only after a successful backup
                val importResult = when (val backupResult = backupDataUseCase.run(UseCase.None)) {
                    is Either.Left -> Either.Left(backupResult.a)
                    is Either.Right -> importDbTablesUseCase.run(ImportDbUseCase.Params())
                }
                // A failure from either the backup or the import is passed straight through, so
                // barcode templates are refreshed only after an import that succeeded.
                when (importResult) {
                    is Either.Left -> Either.Left(importResult.a)
                    is Either.Right -> {
                        barcodeTemplatesManager.refreshBarcodeTemplates()
                        // The import's own Right value is dropped, and the UI learns of success
                        // only through Event.Import.Success.
                        true.toRight()
                    }
                }
            }.let {
                if (it is Either.Right) sendEvent(Event.Import.Success)
                if (it is Either.Left) sendEvent(Event.Import.Error(it.a))
            }
        }
    }

    override fun exportDatabase() {
        launchOnMain {
            sendEvent(Event.Export.InProcess)
            withIo {
                // Unlike clear and import, export has no backup step before it.
                exportDbTablesUseCase.run(ExportDbUseCase.Params(false))
            }.let {
                if (it is Either.Right) sendEvent(Event.Export.Success)
                if (it is Either.Left) sendEvent(Event.Export.Error(it.a))
            }
        }
    }
}
