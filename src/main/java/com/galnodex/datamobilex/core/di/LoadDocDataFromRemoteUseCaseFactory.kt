/*
 * Builds a LoadDocDataFromRemoteUseCase from ten dependencies in the Koin scope: DocsRepository,
 * DocDetailsRepository, LicenseProvider, SettingsManager, Logger and the GetDocRows, GetDocLogs,
 * GetDocArts, GetDocArtsEgais and ChangeLocalDocStatus use cases. Unlike the other factories here,
 * it resolves most of them into locals before calling the constructor, then passes them by name.
 * The ParametersHolder is not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsEgaisUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocLogsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocDataFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocDataFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDocDataFromRemoteUseCase> {
    /**
     * The return type is declared explicitly because the body is a block; it must match the third
     * type argument of Function2.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDocDataFromRemoteUseCase {
        // Locals are resolved strictly in the order written, so the nine lookups from here through
        // the logger all complete before the constructor call begins.
        val docsRepository = scope.get<DocsRepository>(clazz = DocsRepository::class, qualifier = null, parameters = null)
        val docDetailsRepository = scope.get<DocDetailsRepository>(clazz = DocDetailsRepository::class, qualifier = null, parameters = null)
        val licenseProvider = scope.get<LicenseProvider>(clazz = LicenseProvider::class, qualifier = null, parameters = null)
        val settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class, qualifier = null, parameters = null)
        val getDocRowsUseCase = scope.get<GetDocRowsUseCase>(clazz = GetDocRowsUseCase::class, qualifier = null, parameters = null)
        val getDocArtsUseCase = scope.get<GetDocArtsUseCase>(clazz = GetDocArtsUseCase::class, qualifier = null, parameters = null)
        val getDocArtsEgaisUseCase = scope.get<GetDocArtsEgaisUseCase>(clazz = GetDocArtsEgaisUseCase::class, qualifier = null, parameters = null)
        val changeLocalDocStatusUseCase = scope.get<ChangeLocalDocStatusUseCase>(clazz = ChangeLocalDocStatusUseCase::class, qualifier = null, parameters = null)
        val logger = scope.get<Logger>(clazz = Logger::class, qualifier = null, parameters = null)
        return LoadDocDataFromRemoteUseCase(
            docsRepository = docsRepository,
            docDetailsRepository = docDetailsRepository,
            licenseProvider = licenseProvider,
            settingsManager = settingsManager,
            getDocRowsUseCase = getDocRowsUseCase,
            getDocLogsUseCase = scope.get<GetDocLogsUseCase>(clazz = GetDocLogsUseCase::class, qualifier = null, parameters = null),
            getDocArtsUseCase = getDocArtsUseCase,
            getDocArtsEgaisUseCase = getDocArtsEgaisUseCase,
            changeLocalDocStatusUseCase = changeLocalDocStatusUseCase,
            logger = logger,
        )
    }
}
