/*
 * Creates a DocDetailAcceptTaskUseCase whose only dependency is a DocDetailsRepository taken from
 * the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailAcceptTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailAcceptTaskUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailAcceptTaskUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ) = DocDetailAcceptTaskUseCase(
        docDetailsRepository = scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null),
    )
}
