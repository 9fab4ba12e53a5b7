package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocCheckDetailsUseCase.
 */
internal val DocCheckDetailsUseCaseFactory: Function2<Scope, ParametersHolder, DocCheckDetailsUseCase> = { scope, _ ->
    DocCheckDetailsUseCase(
        scope.get<DocDetailsRepository>()
    )
}
