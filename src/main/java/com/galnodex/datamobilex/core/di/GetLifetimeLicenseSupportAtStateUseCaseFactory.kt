/*
 * Produces GetLifetimeLicenseSupportAtStateUseCase with the SettingsManager taken from the Koin
 * scope; the object keeps no state, so every invoke builds an independent use case around whatever
 * SettingsManager the scope returns.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.license.lifetime.GetLifetimeLicenseSupportAtStateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLifetimeLicenseSupportAtStateUseCaseFactory :
    Function2<Scope, ParametersHolder, GetLifetimeLicenseSupportAtStateUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetLifetimeLicenseSupportAtStateUseCase =
        GetLifetimeLicenseSupportAtStateUseCase(
            scope.get<SettingsManager>(),
        )
}
