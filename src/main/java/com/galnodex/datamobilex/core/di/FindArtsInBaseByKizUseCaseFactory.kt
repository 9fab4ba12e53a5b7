/*
 * Builds a FindArtsInBaseByKizUseCase for Koin by resolving its DocDetailsRepository from the
 * given scope. The ParametersHolder is ignored, so arguments passed at the call site have no
 * effect.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.FindArtsInBaseByKizUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val FindArtsInBaseByKizUseCaseFactory = { scope: Scope, _: ParametersHolder ->
    FindArtsInBaseByKizUseCase(
        scope.get<DocDetailsRepository>()
    )
}
