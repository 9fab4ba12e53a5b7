/*
 * Supplies DocPrintEgaisPalletUseCase with the settings manager and the remote exchange provider
 * resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.DocPrintEgaisPalletUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocPrintEgaisPalletUseCaseFactory :
    Function2<Scope, ParametersHolder, DocPrintEgaisPalletUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocPrintEgaisPalletUseCase {
        // Settings come first and the provider second, matching the constructor's parameter order.
        // The two types differ, so swapping them would not compile.
        return DocPrintEgaisPalletUseCase(
            scope.get<SettingsManager>(),
            scope.get<RemoteExchangeProvider>()
        )
    }
}
