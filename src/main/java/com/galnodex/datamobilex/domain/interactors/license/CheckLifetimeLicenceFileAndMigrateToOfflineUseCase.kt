/*
 * Converts a lifetime license file into an offline cloud license file. run finds the lifetime file
 * and reads it with GetLicenseFromFileUseCase. It then passes the file and license to
 * processFileByLicense, which migrates only a license read from a file with the Cloud variant.
 * Every step returns Either, and the first Left ends run with that failure. The migration deletes
 * the cloud and lifetime files, then saves newly built LicenseData to the cloud license file path.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseModules
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.license.cloud.SaveLicenseDataToLicenseFileUseCase
import com.galnodex.datamobilex.domain.interactors.license.file.GetLicenseFromFileUseCase
import java.io.File

/**
 * Функция проверяет существует ли в хранилище файл лицензии типа LifeTime, если есть то открывает и проверяет
 * является ли он Cloud файлом, если является то удаляет файл облачной лицензии и пожизненный файл,
 * генерирует новый объект лицензионных данных на основе данных лицензии в пожизненном файле
 * и сохраняет лицензионные данные в файл облачной лицензии.
 */
class CheckLifetimeLicenceFileAndMigrateToOfflineUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val getLicenseFromFileUseCase: GetLicenseFromFileUseCase,
    private val saveLicenseToLicenseFileUseCase: SaveLicenseDataToLicenseFileUseCase,
    private val deviceIdProvider: DeviceIdProvider
) : UseCase<None, CheckLifetimeLicenceFileAndMigrateToOfflineUseCase.Params>() {

    object Params

    /**
     * A missing lifetime file ends here as FileNotFound rather than success, so callers get a Left
     * even when there is nothing to migrate.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val file = when (val fileResult = getLifetimeLicenseFile()) {
            is Either.Left -> return Either.Left(fileResult.a)
            is Either.Right -> fileResult.b
        }

        val license = when (val licenseResult = readLicenseFile(file)) {
            is Either.Left -> return Either.Left(licenseResult.a)
            is Either.Right -> licenseResult.b
        }

        return processFileByLicense(file, license)
    }

    private fun getLifetimeLicenseFile(): Either<Failure, File> {
        val file = localStorageRepository.lifetimeLicenseFile()

        // The cast widens the object to Failure so toLeft yields the Either<Failure, File> the
        // signature needs.
        return if (file.exists())
            file.toRight()
        else (Failure.License.File.FileNotFound as Failure).toLeft()
    }

    private suspend fun readLicenseFile(file: File): Either<Failure, License> {
        return getLicenseFromFileUseCase.run(GetLicenseFromFileUseCase.Params(file))
    }

    private suspend fun processFileByLicense(file: File, license: License): Either<Failure, None> {
        // Any other source or variant leaves both files untouched and still reports success.
        if (license.source != LicenseSource.File || license.variant != LicenseVariant.Cloud) {
            return None.toRight()
        }

        // Both files are removed before the save runs, so a failed save leaves neither file on
        // disk and returns the save's failure.
        localStorageRepository.cloudLicenseFile().deleteIfExist()
        file.deleteIfExist()

        val result = saveLicenseToLicenseFileUseCase.run(
            SaveLicenseDataToLicenseFileUseCase.Params(
                generateNewOfflineCloudFileFromOldLifetime(license),
                localStorageRepository.cloudLicenseFile()
            )
        )

        // Whatever the save returns on success is dropped and reported as None.
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(None)
        }

    }

    /**
     * Arguments are positional, so their order must match the LicenseData constructor. Module
     * flags come from membership in modules: for example, modules holding EGAIS and RFID but not
     * MARKING give true, false and true in those slots. The three expiry dates and the NFR flag
     * are copied, the device id is the current device's, and the rest are fixed values.
     */
    private fun generateNewOfflineCloudFileFromOldLifetime(oldFile: License): LicenseData =
        LicenseData(
            oldFile.type,
            oldFile.modules.contains(LicenseModules.EGAIS),
            oldFile.modules.contains(LicenseModules.MARKING),
            oldFile.isNFR,
            oldFile.modules.contains(LicenseModules.RFID),
            LicenseSubscriptionType.Cloud,
            true,
            oldFile.offlineExpiredAt,
            oldFile.licenseExpiredAt,
            oldFile.supportExpiredAt,
            deviceIdProvider.getDeviceId(),
            null,
            false,
            LicenseVariant.Cloud,
            null
        )
}
