package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.AutoDeleteArtImagesUseCase
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Wires AutoDeleteArtImagesUseCase to another use case, so DeleteArtImagesUseCase must also be
 * resolvable in the scope; DeleteArtImagesUseCaseFactory builds that type.
 */
object AutoDeleteArtImagesUseCaseFactory: Function2<Scope, ParametersHolder, AutoDeleteArtImagesUseCase> {
   override fun invoke(scope: Scope, parameters: ParametersHolder): AutoDeleteArtImagesUseCase {
      return AutoDeleteArtImagesUseCase(
         settingsManager = scope.get<SettingsManager>(),
         artsRepository = scope.get<ArtsRepository>(),
         deleteArtImagesUseCase = scope.get<DeleteArtImagesUseCase>()
      )
   }

}
