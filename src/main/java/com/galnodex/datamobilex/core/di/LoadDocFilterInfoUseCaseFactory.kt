/*
 * Creates a LoadDocFilterInfoUseCase for Koin by pulling a DocLabelsRepository, a
 * GetDocViewUseCase and a UserRightsProvider from the calling scope and passing them to the
 * constructor in that order.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterInfoUseCase
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoadDocFilterInfoUseCaseFactory : Function2<Scope, ParametersHolder, LoadDocFilterInfoUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): LoadDocFilterInfoUseCase {
        // Parameters given at injection are ignored; every dependency is the unqualified
        // definition for its class, and a missing one makes Koin throw during this call.
        return LoadDocFilterInfoUseCase(
            scope.get<DocLabelsRepository>(clazz = com.galnodex.datamobilex.data.db.DocLabelsRepository::class, qualifier = null, parameters = null),
            scope.get<GetDocViewUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase::class, qualifier = null, parameters = null),
            scope.get<UserRightsProvider>(clazz = com.galnodex.datamobilex.core.manager.UserRightsProvider::class, qualifier = null, parameters = null)
        )
    }
}
