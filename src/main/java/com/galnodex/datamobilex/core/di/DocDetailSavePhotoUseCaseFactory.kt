/*
 * Builds a DocDetailSavePhotoUseCase for Koin from a remote exchange provider and a settings
 * manager fetched from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailSavePhotoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailSavePhotoUseCaseFactory :
    (Scope, ParametersHolder) -> DocDetailSavePhotoUseCase {
    /**
     * Constructs a new instance on every invocation.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocDetailSavePhotoUseCase =
        DocDetailSavePhotoUseCase(
            remoteExchangeProvider = scope.get(),
            settingsManager = scope.get()
        )
}
