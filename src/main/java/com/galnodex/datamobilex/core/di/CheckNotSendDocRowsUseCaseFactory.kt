package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.CheckNotSendDocRowsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для CheckNotSendDocRowsUseCase.
 */
internal val CheckNotSendDocRowsUseCaseFactory: Function2<Scope, ParametersHolder, CheckNotSendDocRowsUseCase> = { scope, _ ->
    CheckNotSendDocRowsUseCase(
        scope.get<MarkingLocator>(),
        scope.get<DocDetailsRepository>(),
    )
}
