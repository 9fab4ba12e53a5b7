/*
 * Gives Koin a stateless factory function that builds InsertOrUpdateDocViewUseCase around the
 * DocViewsRepository from the calling scope. Injection parameters are ignored, and a missing
 * repository definition makes resolution throw.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.domain.interactors.settings.docview.InsertOrUpdateDocViewUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InsertOrUpdateDocViewUseCaseFactory :
    Function2<Scope, ParametersHolder, InsertOrUpdateDocViewUseCase>,
    Lambda<InsertOrUpdateDocViewUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): InsertOrUpdateDocViewUseCase =
        InsertOrUpdateDocViewUseCase(
            scope.get<DocViewsRepository>(DocViewsRepository::class, null, null),
        )
}
