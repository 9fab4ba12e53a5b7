/*
 * Creates a ReplaceTaskUseCase that combines settings, remote exchange, the document-details
 * repository and a logger with two other use cases, one inserting tasks and one deleting
 * document-detail tasks. Both nested use cases are resolved from the same scope, so constructing
 * this one also requires theirs to be resolvable.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocInsertTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ReplaceTaskUseCase
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeleteTaskUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReplaceTaskUseCaseFactory : Function2<Scope, ParametersHolder, ReplaceTaskUseCase> {
    /**
     * DocDetailDeleteTaskUseCase is passed under the shorter parameter name deleteTaskUseCase, and
     * the named argument keeps that mapping explicit.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReplaceTaskUseCase =
        ReplaceTaskUseCase(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            logger = scope.get<Logger>(),
            docInsertTaskUseCase = scope.get<DocInsertTaskUseCase>(),
            deleteTaskUseCase = scope.get<DocDetailDeleteTaskUseCase>(),
        )
}
