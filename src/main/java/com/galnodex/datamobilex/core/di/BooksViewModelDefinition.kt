/*
 * Builds a BooksViewModelImpl for Koin from the logger, user-rights, hints-by-screen and license
 * dependencies in the resolving scope. It ignores caller parameters, so every instance is wired
 * only from scope definitions.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase
import com.galnodex.datamobilex.ui.presentation.main.books.BooksViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.BooksViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BooksViewModelDefinition : (Scope, ParametersHolder) -> BooksViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): BooksViewModel {
    // Arguments are positional, so their order must match the BooksViewModelImpl constructor.
    return BooksViewModelImpl(
      scope.get<Logger>(),
      scope.get<UserRightsProvider>(),
      scope.get<GetHintsByScreenUseCase>(),
      scope.get<LicenseProvider>(),
    )
  }
}
