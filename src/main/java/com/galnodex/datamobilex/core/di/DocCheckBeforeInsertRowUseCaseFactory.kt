package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckBeforeInsertRowUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocCheckBeforeInsertRowUseCase.
 */
internal val DocCheckBeforeInsertRowUseCaseFactory: Function2<Scope, ParametersHolder, DocCheckBeforeInsertRowUseCase> = { scope, _ ->
    DocCheckBeforeInsertRowUseCase(
        scope.get<PacksRepository>()
    )
}
