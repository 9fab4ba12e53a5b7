/*
 * Builds a CancelRowUseCase from six dependencies, looking each one up in a Koin scope with one
 * scope.get per constructor argument. As a Function2 of Scope and ParametersHolder, the object has
 * the shape of a Koin definition, Scope.(ParametersHolder) -> T, so a module can take it in place
 * of a lambda. The params argument is never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import com.galnodex.datamobilex.domain.interactors.doc.menu.CancelRowUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CancelRowUseCaseFactory :
    Function2<Scope, ParametersHolder, CancelRowUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = CancelRowUseCase(
        docDetailsRepository = scope.get<DocDetailsRepository>(clazz = DocDetailsRepository::class,qualifier = null, parameters = null),
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class,qualifier = null, parameters = null),
        remoteExchangeProvider = scope.get<RemoteExchangeProvider>(clazz = RemoteExchangeProvider::class,qualifier = null, parameters = null),
        docFormRowAttributesRepository = scope.get<DocFormRowAttributesRepository>(clazz = DocFormRowAttributesRepository::class,qualifier = null, parameters = null),
        markingLocator = scope.get<MarkingLocator>(clazz = MarkingLocator::class,qualifier = null, parameters = null),
        fillAttributesInLogIfNeedUseCase = scope.get<FillAttributesInLogIfNeedUseCase>(clazz = FillAttributesInLogIfNeedUseCase::class,qualifier = null, parameters = null),
    )
}
