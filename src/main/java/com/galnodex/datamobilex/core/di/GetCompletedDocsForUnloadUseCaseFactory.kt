/*
 * Creates GetCompletedDocsForUnloadUseCase for Koin from the SettingsManager and the
 * DocsRepository resolved from the scope; it is the only factory here that injects a settings
 * manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.template.docs.GetCompletedDocsForUnloadUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetCompletedDocsForUnloadUseCaseFactory : (Scope, ParametersHolder) -> GetCompletedDocsForUnloadUseCase {
    
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCompletedDocsForUnloadUseCase {
        // Arguments follow the constructor's order, with the settings manager first and the docs
        // repository second.
        return GetCompletedDocsForUnloadUseCase(
            scope.get<SettingsManager>(),
            scope.get<DocsRepository>()
        )
    }
}
