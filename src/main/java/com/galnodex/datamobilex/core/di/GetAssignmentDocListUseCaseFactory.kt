/*
 * Wires a GetAssignmentDocListUseCase to the DocDetailsRepository registered in the Koin scope
 * that asks for it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.GetAssignmentDocListUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAssignmentDocListUseCaseFactory :
    Function2<Scope, ParametersHolder, GetAssignmentDocListUseCase> {
    /**
     * The lookup runs on every call to invoke. Whether the result is shared depends on how the
     * definition is registered, not on this object.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAssignmentDocListUseCase =
        GetAssignmentDocListUseCase(
            docDetailsRepository = scope.get(
                clazz = DocDetailsRepository::class,
                qualifier = null,
                parameters = null
            )
        )
}
