/*
 * Builds a DocInsertFromSelectByTareUseCase from the same four scope-resolved dependencies as the
 * cell variant: settings, the document-details repository, the remote exchange provider and
 * DocDetailInsertLogUseCase. Parameters passed at injection time are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocInsertFromSelectByTareUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocInsertFromSelectByTareUseCaseFactory :
    (Scope, ParametersHolder) -> DocInsertFromSelectByTareUseCase {

    override fun invoke(
        scope: Scope, params: ParametersHolder
    ): DocInsertFromSelectByTareUseCase {
        val docDetailRepository = scope.get<DocDetailsRepository>()
        val remote = scope.get<RemoteExchangeProvider>()
        val settingManager = scope.get<SettingsManager>()
        // DocDetailInsertLogUseCase is fetched from Koin rather than constructed here, so its
        // wiring is controlled by its own registration.
        val detailInsertLogUseCase = scope.get<DocDetailInsertLogUseCase>()
        // Arguments follow the constructor's positional order, with settings, repository, remote
        // and log use case, not the order in which they were resolved.
        return DocInsertFromSelectByTareUseCase(
            settingManager,
            docDetailRepository,
            remote,
            detailInsertLogUseCase
        )
    }
}
