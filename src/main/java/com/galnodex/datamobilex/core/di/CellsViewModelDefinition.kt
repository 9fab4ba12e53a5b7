/*
 * Supplies Koin with a CellsViewModelImpl backed by the CellsRepository in the resolving scope,
 * and never reads the parameters passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.cells.CellsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CellsViewModelDefinition : (Scope, ParametersHolder) -> CellsViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): CellsViewModel {
    // Resolution throws if the scope holds no CellsRepository definition.
    return CellsViewModelImpl(scope.get<CellsRepository>())
  }
}
