/*
 * Turns a license file into a License through a fixed chain of steps: read the raw bytes, decrypt
 * them to text, parse that text as JSON into LicenseData, check that the data belongs to this
 * device, and then hand it to GetLicenseFromDataEntityUseCase with LicenseSource.File. Each step
 * returns an Either. The first step that returns a Left stops the chain, and its specific
 * Failure.License.File reason is passed back to the caller.
 */
package com.galnodex.datamobilex.domain.interactors.license.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.BlackList
import com.galnodex.datamobilex.core.licensing.DeviceIdProvider
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipher
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseSource
import com.galnodex.datamobilex.core.licensing.mapper.JsonToLicenseDataEntityMapper
import com.galnodex.datamobilex.domain.interactors.license.cloud.GetLicenseFromDataEntityUseCase

import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Юзкейс для чтения лиценизионного файла и получения из него лицензии.
 */
class GetLicenseFromFileUseCase(
    private val deviceIdProvider: DeviceIdProvider,
    private val licenseCryptoCipher: LicenseCryptoCipher,
    private val getLicenseFromDataEntityUseCase: GetLicenseFromDataEntityUseCase,
) :
    UseCase<License, GetLicenseFromFileUseCase.Params>() {

    /**
     * Each flatMap runs only on the Right value of the step before it. The order matters: the
     * device-id check needs parsed data, and parsing needs decrypted text.
     */
    override suspend fun run(params: Params): Either<Failure, License> {
        // Читаем файл лицензии
        return readLicenseFile(params.file).flatMap { decryptLicenseContent(it) }
            .flatMap { mapContentToLicenseData(it) }.flatMap { checkDeviceId(it) }
            .flatMap { processLicense(it) }
    }

    /**
     * A missing file gives FileNotFound. Any exception thrown while checking or reading the file
     * becomes FileReadError. An empty file yields an empty array, which is passed on to
     * decryption.
     */
    private fun readLicenseFile(file: File): Either<Failure, ByteArray> {
        return try {
            // Проверка файла
            if (!file.exists()) {
                return Failure.License.File.FileNotFound.toLeft()
            }

            // Чтение бинарных данных файла
            val data = file.inputStream().use { input ->
                val buffer = ByteArray(8000) // Read in chunks of 8000 bytes.
                val output = ByteArrayOutputStream()
                var bytesRead: Int
                // read returns -1 only at end of stream. Only bytesRead bytes are copied, so stale
                // bytes left in the buffer from a longer earlier read are never written.
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                }
                output.toByteArray()
            }
            data.toRight()
        } catch (e: Exception) {
            Failure.License.File.FileReadError.toLeft()
        }
    }

    /**
     * Any exception from the cipher, including one caused by a wrong key or corrupt content, is
     * reported as DataDecryptError. The decrypted output is decoded as UTF-8.
     */
    private fun decryptLicenseContent(content: ByteArray): Either<Failure, String> {
        // Расшифровка строки
        return try {
            licenseCryptoCipher.decryptToString(content).toString(Charsets.UTF_8).toRight()
        } catch (e: Exception) {
            Failure.License.File.DataDecryptError.toLeft()
        }
    }

    private fun mapContentToLicenseData(licenseContent: String): Either<Failure, LicenseData> {
        // Преобразование JSON
        return try {
            // A new mapper is created on each call. Any exception it throws on malformed JSON is
            // reported as FileParseError.
            JsonToLicenseDataEntityMapper().map(licenseContent).toRight()
        } catch (e: Exception) {
            Failure.License.File.FileParseError.toLeft()
        }
    }

    /**
     * The checks run in order, and the first one that matches decides the result. For example,
     * with an app id "A" that is not banned and a license id "B", the result is DeviceIdNotMatch.
     * The app id is tested with isBlank, but the license id only with isEmpty, so a
     * whitespace-only license id reaches the comparison instead.
     */
    private fun checkDeviceId(licenseData: LicenseData): Either<Failure, LicenseData> {
        // Проверка идентификтора устройства
        val appDeviceId = deviceIdProvider.getDeviceId()
        return when {
            appDeviceId.isBlank() -> Failure.License.File.SelfDeviceIdIsEmpty.toLeft()
            appDeviceId in BlackList.bannedDeviceId -> Failure.License.File.DeviceIdIsBunned.toLeft()
            licenseData.deviceId.isEmpty() -> Failure.License.File.DeviceIdIsEmpty.toLeft()
            appDeviceId != licenseData.deviceId -> Failure.License.File.DeviceIdNotMatch.toLeft()
            else -> licenseData.toRight()
        }
    }

    /**
     * The Failure or License returned by the delegate is passed through unchanged, tagged with the
     * file as its source.
     */
    private suspend fun processLicense(licenseData: LicenseData): Either<Failure, License> {
        // Получение лицензии из данных лицензионного файла
        return getLicenseFromDataEntityUseCase.run(
            GetLicenseFromDataEntityUseCase.Params(
                licenseData,
                LicenseSource.File,
            )
        )
    }

    // Параметры
    data class Params(val file: File)
}
