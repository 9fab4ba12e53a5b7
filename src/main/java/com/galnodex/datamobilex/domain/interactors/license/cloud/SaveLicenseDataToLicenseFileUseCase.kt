/*
 * Turns license data into a file in three stages. It maps the data to JSON text, encrypts that
 * text to bytes with LicenseCryptoCipher, and writes the bytes to the given file. Each stage
 * returns an Either, and run stops at the first Left, so a failed mapping or encryption never
 * touches the file. Each stage wraps its exception in its own Failure, so the caller can tell
 * which stage failed.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseCryptoCipher
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.mapper.LicenseDataToJsonMapper
import java.io.File

class SaveLicenseDataToLicenseFileUseCase(private val licenseCryptoCipher: LicenseCryptoCipher) : UseCase<Boolean, SaveLicenseDataToLicenseFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val encoded: Either<Failure, ByteArray> = when (val json = convertToJson(params.licenseData)) {
            is Either.Left -> Either.Left(json.a)
            is Either.Right -> encodeJson(json.b)
        }
        return when (encoded) {
            is Either.Left -> Either.Left(encoded.a)
            is Either.Right -> saveToFile(encoded.b, params.file)
        }
    }

    private fun convertToJson(licenseData: LicenseData): Either<Failure, String> = try {
        LicenseDataToJsonMapper().map(licenseData).toString().toRight()
    } catch (e: Exception) {
        Failure.License.File.ErrorConvertToJson(e).toLeft()
    }

    private fun encodeJson(json: String): Either<Failure, ByteArray> = try {
        licenseCryptoCipher.encryptToBytes(json).toRight()
    } catch (e: Exception) {
        Failure.License.File.ErrorEncodeToJson(e).toLeft()
    }

    private fun saveToFile(encodedData: ByteArray, file: File): Either<Failure, Boolean> = try {
        // Replaces any existing file by deleting it, recreating it and then writing the encrypted
        // bytes. The Boolean results of delete and createNewFile are ignored, and only thrown
        // exceptions become ErrorSaveToFile.
        if (file.exists()) file.delete()
        file.createNewFile()
        file.writeBytes(encodedData)
        true.toRight()
    } catch (e: Exception) {
        Failure.License.File.ErrorSaveToFile(e).toLeft()
    }

    data class Params(val licenseData: LicenseData, val file: File)
}
