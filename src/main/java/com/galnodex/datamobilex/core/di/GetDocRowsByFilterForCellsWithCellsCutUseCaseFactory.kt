/*
 * Lets Koin create GetDocRowsByFilterForCellsWithCellsCutUseCase, which, unlike the arts-cut
 * variant, needs only the DocFilterDataRepository from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForCellsWithCellsCutUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocRowsByFilterForCellsWithCellsCutUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocRowsByFilterForCellsWithCellsCutUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): GetDocRowsByFilterForCellsWithCellsCutUseCase {
        // The repository is looked up in the scope passed to invoke, so it follows whatever scope
        // the definition is resolved in.
        return GetDocRowsByFilterForCellsWithCellsCutUseCase(scope.get(DocFilterDataRepository::class, null, null))
    }
}
