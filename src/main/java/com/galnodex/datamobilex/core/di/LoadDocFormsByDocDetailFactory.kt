/*
 * Koin definition for loading doc forms by doc detail, which resolves the doc details repository
 * and the doc forms use case from the scope and passes both to the use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.LoadDocFormsByDocDetailUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocFormsByDocDetailFactory : Function2<Scope, ParametersHolder, LoadDocFormsByDocDetailUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoadDocFormsByDocDetailUseCase {
        // The doc forms use case comes from the container, so it has whatever lifetime its own
        // definition gives it.
        return LoadDocFormsByDocDetailUseCase(
            scope.get<DocDetailsRepository>(),
            scope.get<GetDocFormsUseCase>()
        )
    }
}
