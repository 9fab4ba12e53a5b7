/*
 * Gives Koin a stateless factory function that builds GetDocViewUseCase around the
 * DocViewsRepository resolved from the calling scope. Any parameters supplied at injection time
 * are ignored, and the lookup fails if no unqualified repository definition exists.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.domain.interactors.settings.docview.GetDocViewUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocViewUseCaseFactory :
    Function2<Scope, ParametersHolder, GetDocViewUseCase>,
    Lambda<GetDocViewUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetDocViewUseCase =
        GetDocViewUseCase(
            scope.get<DocViewsRepository>(DocViewsRepository::class, null, null),
        )
}
