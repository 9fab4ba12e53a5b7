/*
 * Builds a GetSelectedQtyGroupDocRowsUseCase, the widest of these factories, from seven scope
 * lookups. They cover settings, remote exchange, four data repositories (documents, document
 * details, row attributes and arts) and a logger. Each call hands back a new instance and holds
 * nothing between calls.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetSelectedQtyGroupDocRowsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 over Scope and ParametersHolder matches the shape of a Koin definition,
 * so the object can be passed wherever Koin takes one.
 */
internal object GetSelectedQtyGroupDocRowsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetSelectedQtyGroupDocRowsUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): GetSelectedQtyGroupDocRowsUseCase =
        GetSelectedQtyGroupDocRowsUseCase(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            docsRepository = scope.get<DocsRepository>(),
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            docFormRowAttributesRepository = scope.get<DocFormRowAttributesRepository>(),
            artsRepository = scope.get<ArtsRepository>(),
            logger = scope.get<Logger>(),
        )
}
