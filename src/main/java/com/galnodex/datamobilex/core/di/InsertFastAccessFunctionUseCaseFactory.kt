package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.interactors.settings.fast_access.InsertFastAccessFunctionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для InsertFastAccessFunctionUseCase.
 * На вход ожидает FastAccessRepository.
 */
val InsertFastAccessFunctionUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        InsertFastAccessFunctionUseCase(
            scope.get<FastAccessRepository>()
        )
    }
