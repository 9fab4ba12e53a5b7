/*
 * Serializes the shared settings to a JSON string and writes it to the destination picked by the
 * configured system data exchange type: FTP, YA_DISK or a local folder. A serialization Failure
 * ends the run before any write is tried. The YA_DISK path first saves the JSON locally into the
 * exchange path and then hands the resulting file to yandexDiskRepository, so the upload depends
 * on that local save succeeding.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

import java.io.File

class ExportSettingsToJsonUseCase(
  private val localStorageRepository: LocalStorageRepository,
  private val ftpRepository: FTPRepository,
  private val yandexDiskRepository: YandexDiskRepository,
  private val settingsManager: SettingsManager,
  private val sharedSettingsRepository: SharedSettingsRepository
) : UseCase<UseCase.None, ExportSettingsToJsonUseCase.Params>() {

  /**
   * localPathFolder is read only for the LOCAL type; the FTP and YA_DISK paths ignore it.
   */
  data class Params(val localPathFolder: String)

  override suspend fun run(params: Params): Either<Failure, UseCase.None> {
    return when (val result = sharedSettingsRepository.asJsonString()) {
      is Either.Left -> Either.Left(result.a)
      is Either.Right -> {
        val json = result.b
        // The exchange type is read from settingsManager on every run, and the chosen save's
        // Either becomes the result of run.
        when (settingsManager.exchange().systemData.type) {
          SystemDataExchangeType.FTP -> saveSettingsToFTP(json)
          SystemDataExchangeType.YA_DISK -> saveSettingsToYandexDisk(json)
          SystemDataExchangeType.LOCAL -> saveSettingsToLocalStorage(params.localPathFolder, json)
        }
      }
    }
  }

  private fun saveSettingsToYandexDisk(jsonString: String): Either<Failure, UseCase.None> {
    val path = localStorageRepository.exchangePath()
    val localResult = saveSettingsToLocalStorage(path, jsonString)
    // A local save failure is returned here, so no upload is attempted.
    if (localResult is Either.Left) return localResult
    // The upload reads the file by the exchange path plus the fixed name dmsettings.json, the same
    // name the import side looks for.
    val file = File(path, "dmsettings.json")
    // a disk failure passes through, as the FTP one does
    return when (val result = yandexDiskRepository.saveSettingsJson(file)) {
      is Either.Left -> Either.Left(result.a)
      is Either.Right -> UseCase.None.toRight()
    }
  }

  private fun saveSettingsToFTP(jsonString: String): Either<Failure, UseCase.None> {
    // The FTP repository's success value is dropped and replaced by UseCase.None.
    return when (val result = ftpRepository.saveSettingsJson(jsonString)) {
      is Either.Left -> Either.Left(result.a)
      is Either.Right -> Either.Right(UseCase.None)
    }
  }

  private fun saveSettingsToLocalStorage(localPathFolder: String, jsonString: String): Either<Failure, UseCase.None> {
    return localStorageRepository.saveSettingsJson(localPathFolder, jsonString)
  }
}
