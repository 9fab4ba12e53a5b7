package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsFinder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для получения CheckKiHistoryRowsFinder
 */
val CheckKiHistoryRowsFinderFactory =
    { scope: Scope, _: ParametersHolder ->
        CheckKiHistoryRowsFinder(
            scope.get<CheckKiHistoryRepository>()
        )
    }
