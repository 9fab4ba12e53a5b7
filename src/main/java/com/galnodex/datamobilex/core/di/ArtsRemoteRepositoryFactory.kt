package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.remote.soap.ArtsRemoteRepository
import com.galnodex.datamobilex.data.remote.soap.ArtsRemoteRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Параметры:
 * - scope: Scope - экземпляр области видимости
 * - parametersHolder: ParametersHolder - параметры определения (не используются)
 *
 * Возвращаемое значение: [ArtsRemoteRepository] - экземпляр
 */
internal val ArtsRemoteRepositoryFactory: (Scope, ParametersHolder) -> ArtsRemoteRepository = { scope: Scope, _: ParametersHolder ->
    ArtsRemoteRepositoryImpl(
        settingsManager = scope.get<SettingsManager>(),
        remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
    )
}
