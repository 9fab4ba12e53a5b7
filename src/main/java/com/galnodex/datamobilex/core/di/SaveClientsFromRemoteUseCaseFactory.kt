/*
 * Supplies SaveClientsFromRemoteUseCase to Koin, constructed with the ClientsRepository obtained
 * from the scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.domain.interactors.clients.SaveClientsFromRemoteUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveClientsFromRemoteUseCaseFactory :
    Function2<Scope, ParametersHolder, SaveClientsFromRemoteUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SaveClientsFromRemoteUseCase {
        // The qualifier and parameters are null, so the default ClientsRepository binding is used
        // and nothing is forwarded to it.
        return SaveClientsFromRemoteUseCase(scope.get(ClientsRepository::class, null, null))
    }
}
