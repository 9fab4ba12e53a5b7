package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocFinishCellUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocFinishCellUseCase.
 */
internal val DocFinishCellUseCaseFactory: Function2<Scope, ParametersHolder, DocFinishCellUseCase> = { scope, _ ->
    DocFinishCellUseCase(
        scope.get<DocDetailsRepository>()
    )
}
