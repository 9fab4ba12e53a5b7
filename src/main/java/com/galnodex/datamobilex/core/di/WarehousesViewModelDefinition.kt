/*
 * Supplies Koin with a WarehousesViewModelImpl backed by the WarehousesRepository in the resolving
 * scope, and never reads the parameters passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.ui.presentation.main.books.warehouses.WarehousesViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.warehouses.WarehousesViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WarehousesViewModelDefinition : (Scope, ParametersHolder) -> WarehousesViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): WarehousesViewModel {
    // Resolution throws if the scope holds no WarehousesRepository definition.
    return WarehousesViewModelImpl(scope.get<WarehousesRepository>())
  }
}
