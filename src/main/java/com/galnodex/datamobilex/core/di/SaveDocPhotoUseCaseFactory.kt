/*
 * Creates a SaveDocPhotoUseCase from the scope's SettingsManager and RemoteExchangeProvider; any
 * ParametersHolder passed in is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.doc.menu.SaveDocPhotoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveDocPhotoUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveDocPhotoUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = SaveDocPhotoUseCase(
        settingsManager = scope.get<SettingsManager>(clazz = SettingsManager::class,qualifier = null, parameters = null),
        remoteExchangeProvider = scope.get<RemoteExchangeProvider>(clazz = RemoteExchangeProvider::class,qualifier = null, parameters = null),
    )
}
