/*
 * Builds an UnloadDocUseCase for Koin from an Android Context plus twenty-two dependencies
 * resolved by type from the given scope. Unlike the factories beside it, it first resolves each
 * dependency into a named local and then passes all twenty-three values positionally. This keeps
 * the long call readable and lets lookup order differ from argument order. Several dependencies
 * are use cases, such as GetOfflineFileDataUseCase and DocUnloadRemoteUseCase, so their own
 * dependencies are resolved during these lookups. Nothing is kept between calls.
 */
package com.galnodex.datamobilex.core.di

import android.content.Context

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
import com.galnodex.datamobilex.domain.interactors.template.docs.GetOfflineFileDataUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.SetDocPinnedUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadDocUseCaseFactory : Function2<Scope, ParametersHolder, UnloadDocUseCase> {
    /**
     * The parameters holder is ignored, so any parameters supplied where this type is requested
     * are dropped.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): UnloadDocUseCase {
        // Dependencies are resolved in this order, then passed in constructor order
        val context: Context = scope.androidContext()
        // These lookups run only after the Android context is found. Koin's androidContext()
        // throws when no context was registered at startup, so a missing context fails before any
        // dependency is resolved.
        val settingsManager: SettingsManager = scope.get(clazz = SettingsManager::class, null, null)
        val licenseProvider: LicenseProvider = scope.get(clazz = LicenseProvider::class, null, null)
        val docFormsFilledChecker: DocFormsFilledChecker = scope.get(clazz = DocFormsFilledChecker::class, null, null)
        val checkIfRequireEnterPackListUseCase: CheckIfRequireEnterPackListUseCase =
            scope.get(clazz = CheckIfRequireEnterPackListUseCase::class, null, null)
        val docUnloadBpoUseCase: DocUnloadBpoUseCase = scope.get(clazz = DocUnloadBpoUseCase::class, null, null)
        val docsRepository: DocsRepository = scope.get(clazz = DocsRepository::class, null, null)
        val docDetailsRepository: DocDetailsRepository = scope.get(clazz = DocDetailsRepository::class, null, null)
        // The three file repositories are resolved in the order local storage, FTP, Yandex Disk
        // and passed in that same order, as in ContinueDocUseCaseFactory.
        val localStorageRepository: LocalStorageRepository = scope.get(clazz = LocalStorageRepository::class, null, null)
        val ftpRepository: FTPRepository = scope.get(clazz = FTPRepository::class, null, null)
        val yandexDiskRepository: YandexDiskRepository = scope.get(clazz = YandexDiskRepository::class, null, null)
        val docUnloadRemoteUseCase: DocUnloadRemoteUseCase = scope.get(clazz = DocUnloadRemoteUseCase::class, null, null)
        // GetDocArtsUseCase is resolved before GetDocRowsUseCase, but the constructor call below
        // passes rows first and arts second.
        val getDocArtsUseCase: GetDocArtsUseCase = scope.get(clazz = GetDocArtsUseCase::class, null, null)
        val getDocRowsUseCase: GetDocRowsUseCase = scope.get(clazz = GetDocRowsUseCase::class, null, null)
        val exportDbUseCase: ExportDbUseCase = scope.get(clazz = ExportDbUseCase::class, null, null)
        val docNeedScanQtyToCompleteUseCase: DocNeedScanQtyToCompleteUseCase =
            scope.get(clazz = DocNeedScanQtyToCompleteUseCase::class, null, null)
        val docCheckDetailsUseCase: DocCheckDetailsUseCase = scope.get(clazz = DocCheckDetailsUseCase::class, null, null)
        // CheckAppLicenseAccessForOperationUseCase is resolved late, after DocCheckDetailsUseCase,
        // yet the call passes it right after YandexDiskRepository.
        val checkAppLicenseAccessForOperationUseCase: CheckAppLicenseAccessForOperationUseCase =
            scope.get(clazz = CheckAppLicenseAccessForOperationUseCase::class, null, null)
        val setDocPinnedUseCase: SetDocPinnedUseCase = scope.get(clazz = SetDocPinnedUseCase::class, null, null)
        // SettingsManager, LicenseProvider, DocsRepository and DocDetailsRepository, all resolved
        // above, are also constructor dependencies of GetOfflineFileDataUseCase in
        // GetOfflineFileDataUseCaseFactory. Whether both receive the same instances depends on how
        // those types are bound.
        val getOfflineFileDataUseCase: GetOfflineFileDataUseCase =
            scope.get(clazz = GetOfflineFileDataUseCase::class, null, null)
        val logger: Logger = scope.get(clazz = Logger::class, null, null)
        val networkManager: NetworkManager = scope.get(clazz = NetworkManager::class, null, null)
        // Logger, NetworkManager and OperationStatisticsManager are resolved last and also passed
        // last.
        val operationStatisticsManager: OperationStatisticsManager =
            scope.get(clazz = OperationStatisticsManager::class, null, null)
        // All twenty-three arguments are positional. If the constructor's parameter order changes,
        // this list must follow it, while the lookups above need not be reordered.
        return UnloadDocUseCase(
            context,
            settingsManager,
            licenseProvider,
            docFormsFilledChecker,
            checkIfRequireEnterPackListUseCase,
            docUnloadBpoUseCase,
            docsRepository,
            docDetailsRepository,
            localStorageRepository,
            ftpRepository,
            yandexDiskRepository,
            checkAppLicenseAccessForOperationUseCase,
            docUnloadRemoteUseCase,
            getDocRowsUseCase,
            getDocArtsUseCase,
            exportDbUseCase,
            docNeedScanQtyToCompleteUseCase,
            docCheckDetailsUseCase,
            setDocPinnedUseCase,
            getOfflineFileDataUseCase,
            logger,
            networkManager,
            operationStatisticsManager
        )
    }
}
