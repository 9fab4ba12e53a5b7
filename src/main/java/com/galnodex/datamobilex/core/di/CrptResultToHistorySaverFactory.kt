package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.interactors.crpt.history.CrptResultToHistorySaver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для CrptResultToHistorySaver.
 * На вход ожидает CheckKiHistoryRepository.
 */
val CrptResultToHistorySaverFactory =
    { scope: Scope, _: ParametersHolder ->
        CrptResultToHistorySaver(
            scope.get<CheckKiHistoryRepository>()
        )
    }
