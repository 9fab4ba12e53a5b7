/*
 * Checks whether a cloud tenant's settings ask for a system-data unload and, if so, performs the
 * unload and reports it. run reads two flags from the system settings and the license variant, and
 * returns success at once for non-cloud licenses. On a first unload it runs
 * UnloadSystemDataUseCase, marks the settings as unloaded, deletes the service, network and CRPT
 * logs, and then sends the unload info. If the settings already show an unload, it only sends the
 * info again. Exceptions thrown during this work become a CheckError failure.
 */
package com.galnodex.datamobilex.domain.interactors.unloadSystemData

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.enums.SystemDataUnloadType
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.DeleteNetworkLogsUseCase
import com.galnodex.datamobilex.domain.interactors.DeleteServiceLogsUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCase
import com.galnodex.datamobilex.domain.interactors.UnloadSystemDataUseCaseParams
import com.galnodex.datamobilex.domain.interactors.crpt.CrptLogsDeleter

/**
 * UseCase для проверки текущего состояния тенанта на необходимость выгрузки данных и если это так - вызвать логику выгрузки данных.
 */
class CheckCloudSystemDataAndUnloadIfNeedUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val unloadSystemDataUseCase: UnloadSystemDataUseCase,
    private val deleteServiceLogsUseCase: DeleteServiceLogsUseCase,
    private val deleteNetworkLogsUseCase: DeleteNetworkLogsUseCase,
    private val sendUnloadSystemDataInfoUseCase: SendUnloadSystemDataInfoUseCase,
    private val crptLogsDeleter: CrptLogsDeleter
) : UseCase<UseCase.None, CheckCloudSystemDataAndUnloadIfNeedUseCase.Params>() {

    /**
     * Carries the listener that run notifies before any unload or report work starts.
     */
    class Params(val listener: Listener)

    interface Listener {
        suspend fun startUnloading()
    }

    /**
     * The pair (needUnloadSystemData, isSystemDataUnloaded) picks the case: (true, false) does the
     * full unload and then reports, (true, true) only reports, and a false need flag returns None.
     * For example, if log deletion fails after the flag was saved, the next call sees (true, true)
     * and only reports.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        try {
            val systemSettings = settingsManager.systemSettings()
            val needUnloadSystemData = systemSettings.needUnloadSystemData
            val isSystemDataUnloaded = systemSettings.isSystemDataUnloaded
            val isCloud = licenseProvider.license().variant == LicenseVariant.Cloud

            // The license check runs before the listener is called, so non-cloud installations
            // never receive startUnloading.
            if (!isCloud) return None.toRight()

            if (needUnloadSystemData && !isSystemDataUnloaded) {
                // Начинаем выгрузку
                params.listener.startUnloading()
                // The info is sent only when the unload and both log deletions succeed; any Left
                // returns without reporting.
                unloadSystemData().fold(
                    ifLeft = { return it.toLeft() },
                    ifRight = { return sendUnloadSystemDataInfo() }
                )

            } else if (needUnloadSystemData && isSystemDataUnloaded) {
                // Повторно - выгрузка была, говорим сервису что ОК
                params.listener.startUnloading()
                return sendUnloadSystemDataInfo()

            } else {
                return None.toRight()
            }


        } catch (ex: Exception) {
            // Thrown exceptions from settings, the license, the listener or nested use cases land
            // here, while failures returned as Left pass through unchanged.
            ex.printStackTrace()

            return Failure.FeatureFailure.UnloadSystemData.CheckError.toLeft()
        }
    }

    /**
     * Both deletions always run once the unload succeeds. A system-logs failure takes precedence;
     * otherwise the CRPT deletion result is returned.
     */
    private suspend fun unloadSystemData(): Either<Failure, UseCase.None> {
        // The unloaded flag is saved right after a successful unload and before the logs are
        // deleted, so a deletion failure still leaves isSystemDataUnloaded true.
        unloadSystemDataUseCase.run(UnloadSystemDataUseCaseParams())
            .fold(
                ifLeft = { return it.toLeft() },
                ifRight = {
                    // Данные выгружены, помечаем в настройках
                    updateUnloadSystemDataInfo()
                    // Удаляем логи
                    val systemLogsResult = deleteSystemLogs()
                    // Удаляем логи о состоянии сервиса Честного ЗНАКА
                    val crptLogsResult = deleteCrptLogs()
                    systemLogsResult.fold(
                        ifLeft = { return it.toLeft() },
                        ifRight = { return crptLogsResult }
                    )
                }
            )
    }

    /**
     * Returns the failure from SendUnloadSystemDataInfoUseCase unchanged, or None on success,
     * discarding that use case's success value.
     */
    private suspend fun sendUnloadSystemDataInfo(): Either<Failure, UseCase.None> {
        sendUnloadSystemDataInfoUseCase.run(SendUnloadSystemDataInfoUseCase.Params())
            .fold(
                ifLeft = { return it.toLeft() },
                ifRight = {
                    return UseCase.None.toRight()
                }
            )
    }

    /**
     * Network logs are deleted only after the service logs are deleted successfully, and the first
     * failure is returned.
     */
    private suspend fun deleteSystemLogs(): Either<Failure, UseCase.None> {
        deleteServiceLogsUseCase.run(UseCase.None)
            .fold(
                ifLeft = { return it.toLeft() },
                ifRight = {
                    deleteNetworkLogsUseCase.run(UseCase.None)
                        .fold(
                            ifLeft = { return it.toLeft() },
                            ifRight = { return UseCase.None.toRight() }
                        )
                }
            )
    }

    private suspend fun deleteCrptLogs(): Either<Failure, UseCase.None> {
        return crptLogsDeleter.run()
    }

    /**
     * Records when and through which exchange channel the data was unloaded. It reloads the system
     * settings, sets the timestamp in seconds, the unload type and the flag, and then saves them.
     */
    private fun updateUnloadSystemDataInfo() {
        val exchangeType =
            convertExchangeTypeToUnloadType(settingsManager.exchange().systemData.type)
        val unloadedAt = timestampInSeconds()

        val systemSettings = settingsManager.systemSettings()
        systemSettings.systemDataUnloadedAt = unloadedAt
        systemSettings.systemDataWasUnloadByType = exchangeType
        systemSettings.isSystemDataUnloaded = true
        settingsManager.saveSystemSettings(systemSettings)
    }

    /**
     * The exhaustive when maps each exchange type to the unload type of the same name, so a new
     * SystemDataExchangeType value will not compile until it is mapped here.
     */
    private fun convertExchangeTypeToUnloadType(systemDataExchangeType: SystemDataExchangeType): SystemDataUnloadType {
        return when (systemDataExchangeType) {
            SystemDataExchangeType.LOCAL -> SystemDataUnloadType.LOCAL
            SystemDataExchangeType.FTP -> SystemDataUnloadType.FTP
            SystemDataExchangeType.YA_DISK -> SystemDataUnloadType.YA_DISK
        }
    }
}
