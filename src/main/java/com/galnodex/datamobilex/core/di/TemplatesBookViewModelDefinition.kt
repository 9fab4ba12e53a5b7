/*
 * Wires a TemplatesBookViewModelImpl for Koin from the templates repository and the user-rights
 * and session providers in the resolving scope. It does not use caller parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.ui.presentation.main.books.templates.TemplatesBookViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.templates.TemplatesBookViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplatesBookViewModelDefinition :
  (Scope, ParametersHolder) -> TemplatesBookViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): TemplatesBookViewModel {
    // Arguments are positional and must follow the TemplatesBookViewModelImpl constructor order.
    return TemplatesBookViewModelImpl(
      scope.get<TemplatesRepository>(),
      scope.get<UserRightsProvider>(),
      scope.get<SessionProvider>(),
    )
  }
}
