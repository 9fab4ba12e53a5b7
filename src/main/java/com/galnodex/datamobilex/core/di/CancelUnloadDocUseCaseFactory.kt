/*
 * Creates a CancelUnloadDocUseCase by resolving a BpoUnloadArtsRepository and a SettingsManager
 * from the given Koin scope. The ParametersHolder is ignored, so every instance built here is
 * wired the same way.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelUnloadDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelUnloadDocUseCaseFactory :
    Function2<Scope, ParametersHolder, CancelUnloadDocUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = CancelUnloadDocUseCase(
        bpoUnloadArtsRepository = scope.get<BpoUnloadArtsRepository>(clazz = BpoUnloadArtsRepository::class,qualifier = null, parameters = null),
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class,qualifier = null, parameters = null),
    )
}
