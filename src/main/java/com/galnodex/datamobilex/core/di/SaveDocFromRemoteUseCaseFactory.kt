/*
 * Builds a SaveDocFromRemoteUseCase for Koin by resolving seventeen dependencies from the given
 * scope and passing them by position to its constructor. All lookups run top to bottom before the
 * constructor runs. If any lookup fails, the call ends before the use case exists. Use cases
 * resolved here, such as GetDocArtsEgaisUseCase, may in turn resolve their own dependencies from
 * the same scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DeleteLocalDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsEgaisUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocLogsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.SaveDocFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: SaveDocFromRemoteUseCaseFactory
 *
 * This is a top-level Kotlin object (singleton) implementing `Function2<Scope, ParametersHolder, SaveDocFromRemoteUseCase>`,
 * allowing Koin to treat it as a function for dependency provision.
 *
 * When Koin needs to supply an instance of `SaveDocFromRemoteUseCase`, it invokes `invoke`,
 * passing the current `Scope`. Here we resolve all of the constructor dependencies
 * from that scope, then instantiate and return `SaveDocFromRemoteUseCase`.
 */
internal object SaveDocFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveDocFromRemoteUseCase> {
    /**
     * Every dependency comes from scope; nothing from params reaches the constructed object.
     */
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SaveDocFromRemoteUseCase {
        // Each get resolves by type alone, with no qualifier, and returns a non-null value; a type
        // with no definition makes Koin throw rather than yield null.
        val dbSource = scope.get<AppDatabaseSource>()
        val docsRepository = scope.get<DocsRepository>()
        val docFormsRepository = scope.get<DocFormsRepository>()
        val docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>()
        val templatesRepository = scope.get<TemplatesRepository>()
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val docLabelsRepository = scope.get<DocLabelsRepository>()
        val docViewsRepository = scope.get<DocViewsRepository>()
        val getDocRowsUseCase = scope.get<GetDocRowsUseCase>()
        // When GetDocArtsEgaisUseCaseFactory supplies this use case, resolving it also pulls
        // RemoteExchangeProvider, SettingsManager and SaveEgaisArtsFromRemoteUseCase from the
        // scope.
        val getDocArtsEgaisUseCase = scope.get<GetDocArtsEgaisUseCase>()
        val warehousesRepository = scope.get<WarehousesRepository>()
        val clientsRepository = scope.get<ClientsRepository>()
        val licenseProvider = scope.get<LicenseProvider>()
        val deleteLocalDocUseCase = scope.get<DeleteLocalDocUseCase>()
        val docCheckDetailsUseCase = scope.get<DocCheckDetailsUseCase>()
        val getDocLogsUseCase = scope.get<GetDocLogsUseCase>()
        // SettingsManager is resolved last but passed second to last below, ahead of
        // getDocLogsUseCase.
        val settingsManager = scope.get<SettingsManager>()

        // Arguments are positional, so their order must follow the constructor's parameter list
        // rather than the order of the lookups above; getDocRowsUseCase, for example, is the ninth
        // argument.
        return SaveDocFromRemoteUseCase(
            dbSource,
            docsRepository,
            docFormsRepository,
            docFormHeaderAttributesRepository,
            templatesRepository,
            docDetailsRepository,
            docLabelsRepository,
            docViewsRepository,
            getDocRowsUseCase,
            getDocArtsEgaisUseCase,
            warehousesRepository,
            clientsRepository,
            licenseProvider,
            deleteLocalDocUseCase,
            docCheckDetailsUseCase,
            settingsManager,
            getDocLogsUseCase
        )
    }
}
