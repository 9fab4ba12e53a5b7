/*
 * Supplies Koin with a UnitsViewModelImpl backed by the UnitsRepository in the resolving scope,
 * and never reads the parameters passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.ui.presentation.main.books.units.UnitsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.units.UnitsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnitsViewModelDefinition : (Scope, ParametersHolder) -> UnitsViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): UnitsViewModel {
    // Resolution throws if the scope holds no UnitsRepository definition.
    return UnitsViewModelImpl(scope.get<UnitsRepository>())
  }
}
