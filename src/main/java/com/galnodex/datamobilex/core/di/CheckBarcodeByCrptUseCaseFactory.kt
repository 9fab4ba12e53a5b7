/*
 * Builds a CheckBarcodeByCrptUseCase from four collaborators resolved in a Koin scope; the object
 * has the (Scope, ParametersHolder) shape of a Koin definition, so a module can take it directly.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.retrofit.crpt.CrptRemoteService
import com.galnodex.datamobilex.core.remote.retrofit.trueApi.TrueRemoteService
import com.galnodex.datamobilex.domain.interactors.crpt.CheckBarcodeByCrptUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания CheckBarcodeByCrptUseCase */
object CheckBarcodeByCrptUseCaseFactory : (Scope, ParametersHolder) -> CheckBarcodeByCrptUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CheckBarcodeByCrptUseCase {
        // A new use case is built on every call, and if any dependency has no definition Koin
        // throws before construction.
        return CheckBarcodeByCrptUseCase(
            crptRemoteService = scope.get<CrptRemoteService>(),
            trueRemoteService = scope.get<TrueRemoteService>(),
            markingLocator = scope.get<MarkingLocator>(),
            settingsManager = scope.get<SettingsManager>()
        )
    }
}
