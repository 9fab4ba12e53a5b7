/*
 * Builds a CheckSnBySettingsUseCase for Koin by resolving a SettingsManager and a
 * CheckSnDateByMaskUseCase from the calling scope. The ParametersHolder is never read, so the
 * result depends only on what the scope has bound.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnBySettingsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.CheckSnDateByMaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckSnBySettingsUseCaseFactory : Function2<Scope, ParametersHolder, CheckSnBySettingsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckSnBySettingsUseCase {
        // Each invoke constructs a new instance, and the mask-checking use case is handed over as
        // a dependency rather than built here.
        return CheckSnBySettingsUseCase(
            scope.get<SettingsManager>(),
            scope.get<CheckSnDateByMaskUseCase>(),
        )
    }
}
