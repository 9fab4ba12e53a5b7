/*
 * Constructs a GetDocRowsUseCase by resolving six dependencies from a Koin scope: remote exchange,
 * settings, two document-row repositories, a logger and DocInsertTaskUseCase. Because it depends
 * on another use case, the scope must be able to resolve DocInsertTaskUseCase, and through it that
 * class's own requirements, before this one can be built.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocRowsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocRowsUseCaseFactory : Function2<Scope, ParametersHolder, GetDocRowsUseCase> {
    /**
     * No qualifier is passed to any lookup, so each one resolves the default binding for its
     * declared type in this scope.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GetDocRowsUseCase =
        GetDocRowsUseCase(
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            docFormRowAttributesRepository = scope.get<DocFormRowAttributesRepository>(),
            logger = scope.get<Logger>(),
            docInsertTaskUseCase = scope.get<DocInsertTaskUseCase>(),
        )
}
