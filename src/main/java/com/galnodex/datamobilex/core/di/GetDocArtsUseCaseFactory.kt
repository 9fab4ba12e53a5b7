package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsByPartsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtsFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocArtsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A factory function that creates and initializes an instance of [GetDocArtsUseCase].
 *
 * This object implements a function that takes a [Scope] and [ParametersHolder],
 * retrieves all necessary dependencies from the Koin dependency injection container,
 * and constructs the [GetDocArtsUseCase] instance with these dependencies.
 */
internal object GetDocArtsUseCaseFactory : Function2<Scope, ParametersHolder, GetDocArtsUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): GetDocArtsUseCase {
        // The local name dataServiceProvider holds the RemoteExchangeProvider. It is passed first,
        // matching the constructor's positional order.
        val dataServiceProvider = scope.get<RemoteExchangeProvider>()
        val settingsManager = scope.get<SettingsManager>()
        val licenseProvider = scope.get<LicenseProvider>()
        // Two other use cases are resolved from the same scope, so their own dependencies are
        // resolved during this call. A failure in any of them surfaces from this invoke.
        val saveArtsByPartsFromRemoteUseCase = scope.get<SaveArtsByPartsFromRemoteUseCase>()
        val saveArtsFromRemoteUseCase = scope.get<SaveArtsFromRemoteUseCase>()

        return GetDocArtsUseCase(
            dataServiceProvider,
            settingsManager,
            licenseProvider,
            saveArtsByPartsFromRemoteUseCase,
            saveArtsFromRemoteUseCase
        )
    }
}
