package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiAllHistoryDeleter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для CheckKiAllHistoryDeleter.
 * На вход ожидает CheckKiHistoryRepository.
 */
val CheckKiAllHistoryDeleterFactory =
    { scope: Scope, _: ParametersHolder ->
        CheckKiAllHistoryDeleter(
            scope.get<CheckKiHistoryRepository>()
        )
    }
