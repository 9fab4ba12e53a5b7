/*
 * Replaces the app's database file with dmx.db from the local db folder and reopens the database.
 * run closes the active database, moves the current file aside as a .bak backup, copies the import
 * file over it and calls restoreDatabase. If the copy throws, the backup is moved back and the
 * database is reopened before the error is returned. A missing import file gives FileNotFound, and
 * other exceptions give an Import Error.
 */
package com.galnodex.datamobilex.domain.interactors.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

class ImportDbUseCase(
    private val databaseSource: DatabaseSource,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, ImportDbUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        try {
            val localImportDbFile = File(localStorageRepository.dbLocalPath() + "/dmx.db")
            // The file is checked before closing, so a missing file leaves the database open and
            // untouched.
            if (!localImportDbFile.exists()) {
                return Either.Left(Failure.FeatureFailure.Db.Import.FileNotFound)
            } else {
                // Отключаем базу, чтобы можно было перезаписать файл и сделать reload базы
                databaseSource.activeDatabase().close()

                val appDbPath = localStorageRepository.dbSystemDataPath() + "/" + databaseSource.activeDatabase().name
                val appDbFile = File(appDbPath)
                val backupDbFile = File("$appDbPath.bak")
                // Any stale .bak is deleted first so the rename can succeed. If renaming still
                // fails, the current file is deleted so the copy starts from nothing.
                if (appDbFile.exists()) {
                    backupDbFile.delete()
                    if (!appDbFile.renameTo(backupDbFile)) {
                        appDbFile.delete()
                    }
                }
                try {
                    localImportDbFile.copyTo(File(appDbPath), true, 1024)
                } catch (copyException: Exception) {
                    // Puts the previous file back and reopens the database on it.
                    File(appDbPath).delete()
                    backupDbFile.renameTo(appDbFile)
                    databaseSource.activeDatabase().restoreDatabase()
                    throw copyException
                }
                // The backup is kept only until the copy has succeeded, then removed before the
                // database is reopened on the new file.
                backupDbFile.delete()
                databaseSource.activeDatabase().restoreDatabase()
                return Either.Right(true)
            }
        } catch (exception: Exception) {
            return Either.Left(Failure.FeatureFailure.Db.Import.Error(exception))
        }
    }

    class Params
}
