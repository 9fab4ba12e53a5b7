/*
 * Builds a GetDocLogsUseCase from four dependencies resolved by class from a Koin scope. It gets
 * both a remote exchange provider and the local doc details repository, along with the settings
 * manager and a Logger.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.GetDocLogsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [GetDocLogsUseCase] для документов.
 */
internal object GetDocLogsUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocLogsUseCase?> {
    /**
     * All four lookups use the unqualified definition, so the Logger passed in is whichever
     * default Logger the scope provides.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): GetDocLogsUseCase {
        // The order is remote provider, settings, details repository, then logger, matching the
        // constructor.
        return GetDocLogsUseCase(
            scope.get(
                clazz = RemoteExchangeProvider::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(clazz = SettingsManager::class, qualifier = null, parameters = null),
            scope.get(
                clazz = DocDetailsRepository::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(clazz = Logger::class, qualifier = null, parameters = null)
        )
    }
}
