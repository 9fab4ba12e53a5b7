package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithTareCutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для GetDocRowsByFilterForTareWithTareCutUseCase.
 * На вход ожидает DocFilterDataRepository.
 */
val GetDocRowsByFilterForTareWithTareCutUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        GetDocRowsByFilterForTareWithTareCutUseCase(
            scope.get<DocFilterDataRepository>()
        )
    }
