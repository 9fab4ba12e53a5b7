package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для получения CheckKiHistoryRowsCountFinder
 */
val CheckKiHistoryRowsCountFinderFactory =
    { scope: Scope, _: ParametersHolder ->
        CheckKiHistoryRowsCountFinder(
            scope.get<CheckKiHistoryRepository>()
        )
    }
