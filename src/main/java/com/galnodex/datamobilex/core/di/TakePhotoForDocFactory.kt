/*
 * Builds a TakePhotoForDocUseCase for Koin, handing it the LocalStorageRepository found in the
 * calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.doc.menu.TakePhotoForDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TakePhotoForDocFactory : Function2<Scope, ParametersHolder, TakePhotoForDocUseCase> {
    /**
     * TakeImageForArtFactory also requests LocalStorageRepository, so both use cases depend on the
     * same registered definition.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TakePhotoForDocUseCase =
        TakePhotoForDocUseCase(scope.get<LocalStorageRepository>())
}
