/*
 * Builds a ReplaceCellUseCase from five dependencies resolved in a Koin scope: settings, remote
 * exchange, the cells and document-details repositories, and a logger. The result is created fresh
 * per call, and the factory only connects types to constructor parameters without adding logic of
 * its own.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.ReplaceCellUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ReplaceCellUseCaseFactory : Function2<Scope, ParametersHolder, ReplaceCellUseCase> {
    /**
     * Koin matches the type argument on each get, so it must name the type as it is registered,
     * not merely a type the parameter would accept.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ReplaceCellUseCase =
        ReplaceCellUseCase(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>(),
            cellsRepository = scope.get<CellsRepository>(),
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            logger = scope.get<Logger>(),
        )
}
