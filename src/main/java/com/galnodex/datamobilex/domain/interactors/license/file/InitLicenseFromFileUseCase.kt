/*
 * Installs a license from a file into LicenseProvider, and clears it whenever a step fails. An app
 * verification runs first; if it returns a Left, the file is never read. Otherwise the file goes
 * through GetLicenseFromFileUseCase. A License that comes back is applied, and any Failure sets
 * the provider to no license before it is returned.
 */
package com.galnodex.datamobilex.domain.interactors.license.file

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.app.VerifyAppValidateInformationUseCase

import java.io.File

/**
 * Юзкейс для установки лицензии из файла лицензии.
 */
class InitLicenseFromFileUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val getLicenseFromFileUseCase: GetLicenseFromFileUseCase,
    private val verifyAppValidateInformationUseCase: VerifyAppValidateInformationUseCase,
) :
    UseCase<None, InitLicenseFromFileUseCase.Params>() {

    /**
     * Only a Left from the verification stops the run. The Boolean inside a Right is not
     * inspected.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        // При ошибке проверки приложения обнуляем лицензию и прекращаем работу
        verifyAppValidateInformation().fold(ifLeft = {
            licenseProvider.setNoneLicense()
            return it.toLeft()
        }, ifRight = { it })
        // The fold re-wraps a Left unchanged. onFailure then clears the license on any failure
        // from reading, decrypting, parsing, the device check or processing.
        return getLicenseFromFileUseCase.run(GetLicenseFromFileUseCase.Params(params.file))
            .fold(ifLeft = { it.toLeft() }, ifRight = {
                // Применяем полученную лицензию
                licenseProvider.applyLicense(it)
                None.toRight()
            }).onFailure {
                // Иначе обнуляем лицензию
                licenseProvider.setNoneLicense()
            }
    }

    private suspend fun verifyAppValidateInformation(): Either<Failure, Boolean> {
        // Проверка валидации приложения
        val license = licenseProvider.license()
        // Verification runs only when the settings' work mode is License and the currently held
        // license reports isOfflineCloud. In every other case it counts as passed.
        return if (settingsManager.license().workMode == LicenseWorkMode.License && license.isOfflineCloud()) {
            verifyAppValidateInformationUseCase.run()
        } else {
            true.toRight()
        }
    }

    // Параметры
    data class Params(val file: File)
}
