/*
 * Assembles a DocGetItemsForDoTaskAsLogByCellUseCase from five dependencies resolved out of one
 * Koin scope: the remote exchange provider, settings, licensing and the document-details and
 * articles repositories. It is the only factory here that also needs ArtsRepository, which the
 * tare variant does not take.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetItemsForDoTaskAsLogByCellUseCaseFactory : (Scope, ParametersHolder) -> DocGetItemsForDoTaskAsLogByCellUseCase {

    override fun invoke(scope: Scope, params: ParametersHolder): DocGetItemsForDoTaskAsLogByCellUseCase {
        // All five lookups must succeed before construction. Any unregistered type makes get
        // throw, and no use case is built.
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val remoteConnection = scope.get<RemoteExchangeProvider>()
        val settingManager = scope.get<SettingsManager>()
        val licenseProvider = scope.get<LicenseProvider>()
        val artsRepository = scope.get<ArtsRepository>()
        // The locals are resolved in one order but passed in the constructor's positional order,
        // so a reordering must follow the constructor's parameter list rather than the lines
        // above.
        return DocGetItemsForDoTaskAsLogByCellUseCase(
            remoteConnection,
            settingManager,
            licenseProvider,
            docDetailsRepository,
            artsRepository
        )
    }
}
