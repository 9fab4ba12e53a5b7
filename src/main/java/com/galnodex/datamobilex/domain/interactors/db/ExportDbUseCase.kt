/*
 * Copies the active database file to an export location and reports where it went. run picks the
 * destination from Params and, on Android P and newer, switches off write-ahead logging for the
 * copy, turning it back on in a finally block. It creates the destination folder, overwrites any
 * existing file and calls startScanAsFile on the result. Success gives a Result with the path, and
 * any exception gives an ExportError.
 */
package com.galnodex.datamobilex.domain.interactors.db

import android.content.Context
import android.os.Build
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

class ExportDbUseCase(
    private val context: Context,
    private val db: AppDatabaseSource,
    private val localStorageRepository: LocalStorageRepository,
    private val settingsManager: SettingsManager
) : UseCase<ExportDbUseCase.Result, ExportDbUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            // Auto export appends the file name to the configured path as is. Manual export writes
            // dmx.db in the local db folder, the same file ImportDbUseCase reads.
            val dbExportedPath = if (params.isAutoExport) {
                settingsManager.db().autoExportDbPath + "dm_auto_export_base.db"
            } else {
                localStorageRepository.dbLocalPath() + "/dmx.db"
            }
            // Switching WAL off before copying makes SQLite fold the write-ahead log into the main
            // file, so the copied file includes committed changes that were still held in the log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                db.activeDatabase().activeConnection().disableWriteAheadLogging()
            }
            try {
                val currentDb = File(db.activeDatabase().activeConnection().path)
                File(dbExportedPath.substringBeforeLast("/")).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                // Copies in 1024-byte chunks and replaces any earlier export with the same path.
                currentDb.copyTo(File(dbExportedPath), overwrite = true, bufferSize = 1024)
                File(dbExportedPath).startScanAsFile(context)
            } finally {
                // This runs even when the copy fails, so the connection returns to WAL mode before
                // the error reaches the outer catch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    db.activeDatabase().activeConnection().enableWriteAheadLogging()
                }
            }
            Either.Right(Result(isSuccess = true, filePath = dbExportedPath))
        } catch (exception: Exception) {
            Either.Left(Failure.FeatureFailure.Db.ExportError(exception))
        }
    }

    data class Result(
        val isSuccess: Boolean,
        val filePath: String
    )

    data class Params(val isAutoExport: Boolean)
}
