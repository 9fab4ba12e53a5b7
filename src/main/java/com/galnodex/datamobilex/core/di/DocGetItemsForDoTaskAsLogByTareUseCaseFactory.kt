/*
 * Assembles a DocGetItemsForDoTaskAsLogByTareUseCase from four scope-resolved dependencies: remote
 * exchange, settings, licensing and the document-details repository. The caller's ParametersHolder
 * plays no part in it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocGetItemsForDoTaskAsLogByTareUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetItemsForDoTaskAsLogByTareUseCaseFactory : (Scope, ParametersHolder) -> DocGetItemsForDoTaskAsLogByTareUseCase {

    override fun invoke(scope: Scope, params: ParametersHolder): DocGetItemsForDoTaskAsLogByTareUseCase {
        // Lookups run top to bottom, and the first unregistered type stops the build with an
        // exception from get.
        val docDetailsRepository = scope.get<DocDetailsRepository>()
        val remoteConnection = scope.get<RemoteExchangeProvider>()
        val settingManager = scope.get<SettingsManager>()
        val licenseProvider = scope.get<LicenseProvider>()
        // The argument order here, with remote first and the repository last, follows the
        // constructor rather than the order of the lookups above.
        return DocGetItemsForDoTaskAsLogByTareUseCase(
            remoteConnection,
            settingManager,
            licenseProvider,
            docDetailsRepository
        )
    }
}
