package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForTareWithArtsCutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для GetDocRowsByFilterForTareWithArtsCutUseCase.
 * На вход ожидает DocFilterDataRepository и SettingsManager.
 */
val GetDocRowsByFilterForTareWithArtsCutUseCaseFactory =
    { scope: Scope, _: ParametersHolder ->
        GetDocRowsByFilterForTareWithArtsCutUseCase(
            scope.get<DocFilterDataRepository>(),
            scope.get<SettingsManager>()
        )
    }
