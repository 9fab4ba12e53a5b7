package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для GetDocRowsByFilterForArtsUseCase.
 * На вход ожидает DocFilterDataRepository и SettingsManager.
 */
val GetDocRowsByFilterForArtsUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        GetDocRowsByFilterForArtsUseCase(
            scope.get<DocFilterDataRepository>(),
            scope.get<SettingsManager>()
        )
    }
