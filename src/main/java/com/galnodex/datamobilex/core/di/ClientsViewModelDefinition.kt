/*
 * Supplies Koin with a ClientsViewModelImpl backed by the ClientsRepository in the resolving
 * scope, and never reads the parameters passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.ui.presentation.main.books.clients.ClientsViewModel
import com.galnodex.datamobilex.ui.presentation.main.books.clients.ClientsViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientsViewModelDefinition : (Scope, ParametersHolder) -> ClientsViewModel {
  override fun invoke(scope: Scope, params: ParametersHolder): ClientsViewModel {
    // Resolution throws if the scope holds no ClientsRepository definition.
    return ClientsViewModelImpl(scope.get<ClientsRepository>())
  }
}
