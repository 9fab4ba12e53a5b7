/*
 * Loads a settings JSON string from the source chosen by the configured system data exchange type
 * and passes it to the shared settings repository to apply. Loading and applying run in that
 * order: a load Failure is returned without calling fromJsonString, and otherwise fromJsonString's
 * result becomes the result of run.
 */
package com.galnodex.datamobilex.domain.interactors.sharedSettings

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository

import java.io.File

class ImportSettingsFromJsonUseCase(
  private val localStorageRepository: LocalStorageRepository,
  private val ftpRepository: FTPRepository,
  private val yandexDiskRepository: YandexDiskRepository,
  private val settingsManager: SettingsManager,
  private val sharedSettingsRepository: SharedSettingsRepository
) : UseCase<UseCase.None, ImportSettingsFromJsonUseCase.Params>() {

  /**
   * localPathFolder matters only when the exchange type is LOCAL.
   */
  data class Params(val localPathFolder: String)

  override suspend fun run(params: Params): Either<Failure, UseCase.None> {
    return when (val result = loadJson(params.localPathFolder)) {
      is Either.Left -> Either.Left(result.a)
      is Either.Right -> sharedSettingsRepository.fromJsonString(result.b)
    }
  }

  /**
   * The exchange type is read from settingsManager on each call, not cached, so every run uses the
   * current setting.
   */
  private fun loadJson(localPathFolder: String): Either<Failure, String> {
    return when (settingsManager.exchange().systemData.type) {
      SystemDataExchangeType.FTP -> loadFromFtp()
      SystemDataExchangeType.YA_DISK -> loadFromYandexDisk()
      SystemDataExchangeType.LOCAL -> loadFromLocalStorage(localPathFolder)
    }
  }

  private fun loadFromFtp(): Either<Failure, String> {
    return ftpRepository.loadSettingsJson()
  }

  private fun loadFromYandexDisk(): Either<Failure, String> {
    // The file is dmsettings.json under localStorageRepository.inPath(); the folder passed in
    // params is not used on this path.
    val file = File(localStorageRepository.inPath(), "dmsettings.json")
    return yandexDiskRepository.loadSettingsJson(file)
  }

  private fun loadFromLocalStorage(pathFolder: String): Either<Failure, String> {
    return localStorageRepository.loadSettingsJson(pathFolder)
  }
}
