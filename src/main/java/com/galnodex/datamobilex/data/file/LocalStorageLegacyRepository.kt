/*
 * Storage repository for the legacy layout on the shared external storage root, with the profile
 * folder fixed at root/DataMobileX/default. It overrides the path hooks of LocalStorageRepository,
 * copies zip files into the public Downloads folder, and always reports that no migration has
 * taken place.
 */
package com.galnodex.datamobilex.data.file

import android.content.Context
import android.os.Environment
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import java.io.File

/**
 * Репозиторий для чтения данных из файлов и папок
 */
open class LocalStorageLegacyRepository(
    profileManager: ExchangeProfileManager,
    context: Context
) : LocalStorageRepository(context, profileManager) {

    companion object {
        fun getRootPath(): String =
            Environment.getExternalStorageDirectory().absolutePath

        fun getDownloadFolderPath(): String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
    }

    override fun rootPath(): String = getRootPath()

    override fun profilePath(): String = "${getRootPath()}/${DATA_MOBILE_DIR}/${DEFAULT_PROFILE_NAME}"

    /**
     * Метод для сохранения файла в папку Загрузки Android
     */
    override fun saveZipFileToDownloadFolder(zipFile: File, innerPath: String): Either<Failure, File> {
        // The target is Downloads/innerPath under the zip's own name, and an existing file there
        // is overwritten. Any exception is printed and returned as a LocalStorage Left.
        val fullPath = "${getDownloadFolderPath()}${File.separator}${innerPath}"
        return try {
            Either.Right(zipFile.copyTo(File(fullPath, zipFile.name), true))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.Exchange.LocalStorage(e))
        }
    }

    override fun verifyAppDirs(isVerifyFrontol: Boolean) {
        // The profile folder is verified before the base class runs its own checks.
        verifyAppDir(profilePath())
        super.verifyAppDirs(isVerifyFrontol)
    }

    override fun wasMigrated() = false
}
