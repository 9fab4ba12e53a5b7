package com.galnodex.datamobilex.domain.interactors.template.docs

import android.content.Context
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.CheckIfRequireEnterPackListUseCase
import com.galnodex.datamobilex.domain.interactors.db.ExportDbUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadBpoUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessForOperationUseCase

/**
 * The Boolean result comes from the unload step itself. Checks and license access can end the
 * operation earlier as a Failure.
 */
class UnloadDocUseCase(
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docFormsFilledChecker: DocFormsFilledChecker,
    private val checkIfRequireEnterPackListUseCase: CheckIfRequireEnterPackListUseCase,
    private val docUnloadBpoUseCase: DocUnloadBpoUseCase,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
    private val checkAppLicenseAccessUseCase: CheckAppLicenseAccessForOperationUseCase,
    private val docUnloadRemoteUseCase: DocUnloadRemoteUseCase,
    private val getDocRowsUseCase: GetDocRowsUseCase,
    private val getDocArtsUseCase: GetDocArtsUseCase,
    private val exportDbUseCase: ExportDbUseCase,
    private val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
    private val setDocPinnedUseCase: SetDocPinnedUseCase,
    private val getOfflineFileDataUseCase: GetOfflineFileDataUseCase,
    private val logger: Logger,
    private val networkManager: NetworkManager,
    private val operationStatisticsManager: OperationStatisticsManager,
) : UseCase<Boolean, UnloadDocUseCase.Params>() {

    /**
     * Each step stops at its first Left and returns that failure, so later steps and the unload
     * itself do not run.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Если демо режим - записываем "как есть"
        if (licenseProvider.isDemoMode()) {
            // Проверяем строки документа
            when (val detailsResult = checkDocDetails(params)) {
                is Either.Left -> return Either.Left(detailsResult.a)
                is Either.Right -> {}
            }
            // Проверяем корректность документа
            when (val correctResult = checkDocCorrect(params)) {
                is Either.Left -> return Either.Left(correctResult.a)
                is Either.Right -> {}
            }
            // The demo result is returned directly. A demo unload therefore never records
            // statistics or exports the database, and the license and isIgnoreCheckDoc checks
            // never apply to it.
            return unloadAsDemo(params)
        }
        // Проверяем доступность выгрузки по лицензии
        when (val licenseResult = checkLicense(params)) {
            is Either.Left -> return Either.Left(licenseResult.a)
            is Either.Right -> {}
        }
        // Выполняем предварительные проверки, если они не пропущены.
        if (!params.isIgnoreCheckDoc()) {
            // Skipping these checks leaves the license check above in force, since it has already
            // run.
            when (val checkResult = checkDoc(params)) {
                is Either.Left -> return Either.Left(checkResult.a)
                is Either.Right -> {}
            }
        }

        return when (val unloadResult = unloadDoc(params)) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> {
                // Right(false) is passed through unchanged without post-processing. Only
                // Right(true) records statistics and exports the database.
                if (unloadResult.b) {
                    // Если выгрузка успешная - выполняем послеобработку
                    handleSuccessUnload()
                }
                Either.Right(unloadResult.b)
            }
        }
    }

    /**
     * Runs only after a non-demo unload that returned true.
     */
    private suspend fun handleSuccessUnload() {
        operationStatisticsManager.addDocUnloadIfEnabled()
        exportDb()
    }

    /**
     * Returns Right(None) when the operation is allowed. A license failure goes to the caller
     * unchanged and stops the unload before any document checks run.
     */
    private suspend fun checkLicense(params: Params): Either<Failure, None> {
        // Если выгрузка напрямую во фронтол - то проверка лицензии не нужна
        if (params.isUnloadToFrontol()) return Either.Right(None)
        // Проверка доступа к операции по лицензии
        return when (val accessResult = checkAppLicenseAccessUseCase.run()) {
            is Either.Left -> Either.Left(accessResult.a)
            is Either.Right -> Either.Right(None)
        }
    }

}
