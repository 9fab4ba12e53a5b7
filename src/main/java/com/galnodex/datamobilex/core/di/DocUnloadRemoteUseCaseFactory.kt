package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocUnloadRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * FACTORY FUNCTION: DocUnloadRemoteUseCaseFactory
 *
 * This is a top-level Kotlin object (singleton) implementing `Function2<Scope, ParametersHolder, DocUnloadRemoteUseCase>`,
 * allowing Koin to treat it as a function for dependency provision.
 *
 * When Koin needs to supply an instance of `DocUnloadRemoteUseCase`, it invokes `invoke`,
 * passing the current `Scope`. Here we resolve all of the constructor dependencies
 * from that scope, then instantiate and return `DocUnloadRemoteUseCase`.
 */
internal object DocUnloadRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, DocUnloadRemoteUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocUnloadRemoteUseCase {
        // Twelve lookups run before construction. scope.get throws for any type the scope cannot
        // provide, so no partly built use case is returned.
        val settingsManager = scope.get<SettingsManager>()
        val docsRepository = scope.get<DocsRepository>()
        val docFormsRepository = scope.get<DocFormsRepository>()
        val docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>()
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val markingLocator = scope.get<MarkingLocator>()
        val remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
        val licenseProvider = scope.get<LicenseProvider>()
        val docViewsRepository = scope.get<DocViewsRepository>()
        val docLabelsRepository = scope.get<DocLabelsRepository>()
        val logger = scope.get<Logger>()
        // GetDocFormsUseCase is a use case with dependencies of its own, which are also resolved
        // from this scope during this call.
        val getDocFormsUseCase = scope.get<GetDocFormsUseCase>()

        // The constructor order differs from the lookup order: docDetailsRepository comes third,
        // docFormsRepository fifth, and docLabelsRepository before docViewsRepository. Because
        // arguments are positional, keep this call aligned with the constructor, not with the
        // lookups.
        return DocUnloadRemoteUseCase(
            settingsManager,
            docsRepository,
            docDetailsRepository,
            docFormHeaderAttributesRepository,
            docFormsRepository,
            markingLocator,
            remoteExchangeProvider,
            licenseProvider,
            docLabelsRepository,
            docViewsRepository,
            logger,
            getDocFormsUseCase
        )
    }
}
