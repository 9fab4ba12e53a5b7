package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.common.extensions.deleteIfExist
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.licensing.OfflineExpireState
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEvent
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBus
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.app.SaveAppValidateInformationUseCase
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase

/**
 * ### Назначение:
 * Инициализация Облачной Лицензии.
 *
 * ### Входные данные:
 * [Params] - Отсутствует.
 *
 * ### Возвращаемое значение:
 * [None]
 *
 * ### Ошибки:
 * [Failure]
 *
 * @constructor Конструктор UseCase
 * @property logger Зависимость [Logger] для логгирования операций.
 * @property settingsManager Зависимость [SettingsManager].
 * @property licenseProvider Зависимость [LicenseProvider] для доступа информации лицензии.
 * @property localStorageRepository Зависимость [LocalStorageRepository] для доступа хранилища.
 * @property getCloudLicenseUseCase Зависимость [GetCloudLicenseUseCase] для получения лицензии из Облака.
 * @property applyCloudLicenseUseCase Зависимость [ApplyCloudLicenseUseCase] для применения лицензии.
 * @property cloudLicenseEventBus Зависимость [CloudLicenseEventBus] для оповещения подписчиков о проверке Cloud лицензии при помощи [CloudLicenseEvent.Checked].
 * @property saveAppValidateInformationUseCase Зависимость [SaveAppValidateInformationUseCase] для фиксации информации применения лицензии.
 * @property verifyAppValidateInformationUseCase Зависимость [VerifyAppValidateInformationUseCase] для верификации соответствия информации состоянию приложения.
 */
class InitCloudLicenseUseCase(
    private val logger: Logger,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val getCloudLicenseUseCase: GetCloudLicenseUseCase,
    private val applyCloudLicenseUseCase: ApplyCloudLicenseUseCase,
    private val saveAppValidateInformationUseCase: SaveAppValidateInformationUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
    private val cloudLicenseEventBus: CloudLicenseEventBus,
) : UseCase<UseCase.None, InitCloudLicenseUseCase.Params>() {

    /**
     * Запуск Use Case без параметров.
     *
     * @return [Either<Failure, None>]
     */
    suspend fun run(): Either<Failure, None> = run(Params)

    /**
     * Метод запуска Use Case.
     *
     * @param params [Params]
     * @return [Either<Failure, None>]
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        // The merchant id is read once, before verification, and only this value decides whether
        // the cloud is queried.
        val currentMerchantId = settingsManager.license().merchantId

        // Проверяет информацию Валидации
        verifyAppValidateInformation().onLeft {
            licenseProvider.setNoneLicense()
            return toLeft(it)
        }

        // Проверяет введет ли MerchantId
        if (currentMerchantId.isNullOrBlank()) {
            // With no merchant id there is nothing to request, so the license becomes none but the
            // run still counts as a success.
            licenseProvider.setNoneLicense()
            return toRight(None)
        }

        // Проверяет валидность файла лицензии, затем выполняет запрос к облаку для получения Cloud Лицензии
        checkFileCloudLicense().flatMap {
            getCloudLicense()
        }.flatMap {
            // Фиксирует отметку, что Лицензия прошла проверку
            sendLicenseWasChecked()
            // Применяет лицензию
            applyLicense(it)
        }.onLeft {
            // Any failure from the request or from applying goes through onFailure and skips
            // saving the validation information.
            return onFailure(it)
        }

        // Фиксирует информацию Валидации
        saveAppValidateInformation()

        return toRight(None)
    }

    /**
     * Публикует в [CloudLicenseEventBus] событие [CloudLicenseEvent.Checked].
     */
    private fun sendLicenseWasChecked() = cloudLicenseEventBus.sendEvent(CloudLicenseEvent.Checked)

    /**
     * Проверяет информацию о Валидации приложения, если это режим [LicenseWorkMode.License]
     * с офлайн облачной лицензией, иначе пропускает.
     *
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением Boolean [Boolean].
     */
    private suspend fun verifyAppValidateInformation(): Either<Failure, Boolean> {
        // Verification applies only in LicenseWorkMode.License with an offline cloud license;
        // every other combination passes as Right(true).
        val license = licenseProvider.license()
        val isOfflineCloud = settingsManager.license().workMode == LicenseWorkMode.License && license.isOfflineCloud()
        if (isOfflineCloud) return verifyAppValidateInformationUseCase.run()
        return toRight(true)
    }

    /**
     * Сбрасывает лицензию и удаляет файл облачной лицензии, если срок офлайн режима истёк
     * ([OfflineExpireState.EXPIRED]).
     *
     * @return [Either.Right] со значением [None].
     */
    private fun checkFileCloudLicense(): Either<Failure, None> {
        val license = licenseProvider.license()

        // Only an offline cloud license whose offline period is EXPIRED is dropped; any other
        // state keeps the license and its file.
        return if (license.isOfflineCloud() && license.offlineExpireState() == OfflineExpireState.EXPIRED) {
            // The license is reset before the file is removed, and the result is Right either way.
            licenseProvider.setNoneLicense()
            deleteLicenseFile()
        } else toRight(None)
    }

    /**
     * Удаляет локальный файл облачной лицензии.
     *
     * @return [Either.Right] со значением [None].
     */
    private fun deleteLicenseFile(): Either<Failure, None> {
        // A missing file is not an error, so this step never fails.
        localStorageRepository.cloudLicenseFile().deleteIfExist()
        return toRight(None)
    }

    /**
     * Выполняет запрос к облаку и получает Cloud лицензию [CloudLicenseResponse].
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением Cloud Лицензии [CloudLicenseResponse].
     */
    private suspend fun getCloudLicense(): Either<Failure, CloudLicenseResponse> =
        getCloudLicenseUseCase.run(GetCloudLicenseUseCase.Params)

    /**
     * Проверяет / сохраняет Cloud Лицензию [CloudLicenseResponse].
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением Boolean [Boolean].
     */
    private suspend fun applyLicense(cloudLicenseResponse: CloudLicenseResponse): Either<Failure, Boolean> =
        applyCloudLicenseUseCase.run(ApplyCloudLicenseUseCase.Params(cloudLicenseResponse))

    /**
     * Обрабатывает возможные исключительные ситуации.
     * @return [Either] со значением ошибки [Failure].
     */
    private fun onFailure(failure: Failure): Either<Failure, None> {
        // Network, server and internal request errors leave the current license and its file
        // untouched. Only other failures remove them. Both branches return Left, so the caller
        // sees the failure either way.
        return when (failure) {
            // Игнорирует, если проблемы с сетью
            is Failure.License.Cloud.NoInternet -> toLeft(failure)

            // Игнорирует, сервер не отвечает
            is Failure.License.Cloud.ServerIsDown -> toLeft(failure)
            is Failure.License.Cloud.ServerError.Unhandled -> toLeft(failure)

            // Игнорирует, если произошла внутреняя ошибка
            is Failure.License.Cloud.Exception -> toLeft(failure)
            is Failure.License.Cloud.RequestError -> toLeft(failure)

            // В остальных случаях...
            else -> {
                // The file is deleted first, then the in-memory license is reset to none.
                deleteLicenseFile()
                licenseProvider.setNoneLicense()
                toLeft(failure)
            }
        }
    }

    /**
     * Сохраняет информацию Валидации.
     *
     * @return [Either.Left] со значением ошибки [Failure] \ [Either.Right] со значением [None].
     */
    private suspend fun saveAppValidateInformation(): Either<Failure, None> {
        return saveAppValidateInformationUseCase.run()
    }

    /**
     * Параметры для метода запуска UseCase.
     *
     * @constructor Конструктор параметров запуска UseCase, в данном случае пустой.
     */
    object Params
}
