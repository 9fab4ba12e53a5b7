package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.arts.images.DeleteArtImagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Depends only on LocalStorageRepository. AutoDeleteArtImagesUseCaseFactory requests this use case from the
 * scope as a dependency.
 */
object DeleteArtImagesUseCaseFactory: Function2<Scope, ParametersHolder, DeleteArtImagesUseCase> {
   override fun invoke(scope: Scope, parameters: ParametersHolder): DeleteArtImagesUseCase {
      return DeleteArtImagesUseCase(
         localStorageRepository = scope.get<LocalStorageRepository>()
      )
   }

}
