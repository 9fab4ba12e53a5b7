/*
 * Builds a SaveArtAfterScanFromRemoteUseCase from a Koin scope. Besides the arts repository and
 * settings manager, it needs another use case, SaveArtKitLinkFromRemoteUseCase. Resolving this one
 * therefore first resolves that use case and whatever it depends on.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveArtAfterScanFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveArtAfterScanFromRemoteUseCase> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder
        ) = SaveArtAfterScanFromRemoteUseCase(
            scope.get<ArtsRepository>(),
            scope.get<SaveArtKitLinkFromRemoteUseCase>(),
            scope.get<SettingsManager>()
        )
}
