package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsCountByFilterForArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для GetDocRowsCountByFilterForArtsUseCase.
 * На вход ожидает DocFilterDataRepository и SettingsManager.
 */
val GetDocRowsCountByFilterForArtsUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        GetDocRowsCountByFilterForArtsUseCase(
            scope.get<DocFilterDataRepository>(),
            scope.get<SettingsManager>()
        )
    }
