/*
 * Builds a DocInsertFromSelectByCellUseCase from settings, the document-details repository, the
 * remote exchange provider and a DocDetailInsertLogUseCase. All four come from the same Koin
 * scope, so the log use case must itself be registered there.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocInsertFromSelectByCellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocInsertFromSelectByCellUseCaseFactory : (Scope, ParametersHolder) -> DocInsertFromSelectByCellUseCase {

    override fun invoke(scope: Scope, params: ParametersHolder): DocInsertFromSelectByCellUseCase {
        val docDetailRepository = scope.get<DocDetailsRepository>()
        val remote = scope.get<RemoteExchangeProvider>()
        val settingManager = scope.get<SettingsManager>()
        // Resolving DocDetailInsertLogUseCase runs its own definition in turn, so a failure
        // anywhere in that chain aborts this build as well.
        val detailInsertLogUseCase = scope.get<DocDetailInsertLogUseCase>()
        // Settings are passed first and the repository second, which differs from the lookup
        // order. The constructor's positional order is what decides this.
        return DocInsertFromSelectByCellUseCase(
            settingManager,
            docDetailRepository,
            remote,
            detailInsertLogUseCase
        )
    }
}
