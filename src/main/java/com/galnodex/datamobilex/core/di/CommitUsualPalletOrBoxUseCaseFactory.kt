/*
 * Builds a CommitUsualPalletOrBoxUseCase for Koin by pulling its six collaborators out of the
 * resolving Scope each time the definition is invoked. The object has the Scope-and-parameters
 * shape that Koin expects of a definition lambda, so it can be registered directly in place of an
 * inline block.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.CheckPackAsKmAlreadyScannedUseCase
import com.galnodex.datamobilex.domain.interactors.CommitUsualPalletOrBoxUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommitUsualPalletOrBoxUseCaseFactory : Function2<Scope, ParametersHolder, CommitUsualPalletOrBoxUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommitUsualPalletOrBoxUseCase {
        // Arguments are positional, so their order must follow the constructor's parameter order.
        return CommitUsualPalletOrBoxUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>(),
            scope.get<DocDetailsRepository>(),
            scope.get<CheckPackAsKmAlreadyScannedUseCase>(),
            scope.get<BarcodesRepository>(),
            scope.get<BarcodeTemplatesManager>()
        )
    }
}
