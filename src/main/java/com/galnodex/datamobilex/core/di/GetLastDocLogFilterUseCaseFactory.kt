package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetLastDocLogFilterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для GetLastDocLogFilterUseCase.
 * На вход ожидает DocFilterDataRepository.
 */
val GetLastDocLogFilterUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        GetLastDocLogFilterUseCase(
            scope.get<DocFilterDataRepository>()
        )
    }
