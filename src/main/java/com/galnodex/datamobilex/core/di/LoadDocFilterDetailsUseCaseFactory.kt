/*
 * Builds a LoadDocFilterDetailsUseCase for Koin by resolving another use case that selects
 * document rows by filter, the EgaisArtsRepository, and the details-checking use case. Lookup
 * parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForArtsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocFilterDetailsUseCaseFactory :
    Function2<Scope, ParametersHolder, LoadDocFilterDetailsUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDocFilterDetailsUseCase {
        // Two of the three arguments are themselves use cases, so resolving them may trigger their
        // own factories. A missing binding anywhere along that chain makes this get throw.
        return LoadDocFilterDetailsUseCase(
            scope.get<GetDocRowsByFilterForArtsUseCase>(),
            scope.get<EgaisArtsRepository>(),
            scope.get<DocCheckDetailsUseCase>(),
        )
    }
}
