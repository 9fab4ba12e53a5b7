/*
 * Builds the SOAP-side FastAccessRepository for Koin from SettingsManager and
 * RemoteExchangeProvider. Unlike the database-backed definitions, it needs no AppDatabaseSource.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepository
import com.galnodex.datamobilex.data.remote.soap.FastAccessRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteFastAccessRepositoryDefinition :
    Function2<Scope, ParametersHolder, FastAccessRepository> {
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): FastAccessRepository {
        // Settings are resolved before the exchange provider; if either has no Koin binding, get
        // throws and nothing is built.
        return FastAccessRepositoryImpl(
            settingsManager = scope.get<SettingsManager>(),
            remoteExchangeProvider = scope.get<RemoteExchangeProvider>()
        )
    }
}
