/*
 * Builds a GetArtWithImagesUseCase from the arts repository, the GetArtImagesUseCase, the settings
 * manager and the license provider, all resolved from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.GetArtImagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetArtWithImagesUseCaseFactory : (Scope, ParametersHolder) -> GetArtWithImagesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtWithImagesUseCase {
        // GetArtImagesUseCase is itself fetched from the scope, so it needs its own definition in
        // the same container or this lookup throws.
        return GetArtWithImagesUseCase(
            scope.get<ArtsRepository>(),
            scope.get<GetArtImagesUseCase>(),
            scope.get<SettingsManager>(),
            scope.get<LicenseProvider>(),
        )
    }
}
