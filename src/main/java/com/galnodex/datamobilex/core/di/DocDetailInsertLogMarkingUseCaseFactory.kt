package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertLogMarkingUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocDetailInsertLogMarkingUseCase.
 */
internal val DocDetailInsertLogMarkingUseCaseFactory: Function2<Scope, ParametersHolder, DocDetailInsertLogMarkingUseCase> = { scope, _ ->
    DocDetailInsertLogMarkingUseCase(
        scope.get<DocDetailsRepository>(),
        scope.get<SettingsManager>()
    )
}
